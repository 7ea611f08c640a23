/*
 * ListView subclass whose attribute constructors log a marker and fetch styled attributes.
 */
package cx.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

import cx.mms.R;

public class CxListView extends ListView {
	public CxListView(Context context, AttributeSet attrs) {
		// Delegates with defStyle 0, so XML inflation reaches the logging below.
		this(context, attrs, 0);
	}

	public CxListView(Context context) {
		super(context);
	}

	public CxListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.d( "cx", "===================CxListView");
		// The styled attributes are obtained but none of them is applied yet.
		TypedArray array = context.obtainStyledAttributes( attrs,
				new int[] { R.style.listView },
				R.style.listView, 0 );
		// Returns the TypedArray to the framework; it must not be read afterwards.
		array.recycle();
	}	
	
}
