/*
 * Button subclass that, when built through its two-argument constructor, replaces its background
 * with a drawable and logs its horizontal text scale.
 */
package cx.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import cx.mms.R;

public class CxButton extends Button{
	public CxButton(Context context) {
		super(context);
	}
	
	public CxButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setBackgroundResource( R.drawable.btn_background);
		
		Log.d( "cx", "this.getTextScaleX() is " + 
				getTextScaleX());
	}
	public CxButton(Context context, AttributeSet attrs, int defStyle) {
		// Unlike the two-argument constructor, this one applies no custom background.
		super(context, attrs, defStyle);

	}
}
