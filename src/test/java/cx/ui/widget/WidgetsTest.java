package cx.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cx.mms.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void buttonFromXmlHasItsBackgroundForEachState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "OK").build();
        CxButton button = new CxButton(activity, attrs);
        Drawable background = button.getBackground();
        assertEquals(R.drawable.btn_background, shadowOf(background).getCreatedFromResId());
        assertEquals(R.drawable.btn_normal, shadowOf(background.getCurrent()).getCreatedFromResId());
        button.setPressed(true);
        assertEquals(R.drawable.btn_pressed, shadowOf(background.getCurrent()).getCreatedFromResId());
    }

    @Test
    public void listViewFromXmlIsBuilt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CxListView list = new CxListView(activity, Robolectric.buildAttributeSet().build());
        assertEquals(activity, list.getContext());
    }
}
