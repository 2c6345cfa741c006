package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Small replacement for the RadioRealButton UI library, which is not served: a button that shows
 * its icon (android:drawableTop) above its word (android:text).
 */
public class RadioRealButton extends Button {

    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the icon above the word. */
    public void setDrawable(int drawableRes) {
        setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }
}
