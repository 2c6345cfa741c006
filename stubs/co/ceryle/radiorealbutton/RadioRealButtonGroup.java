package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Small replacement for the RadioRealButton UI library, which is not served: a row of
 * RadioRealButtons that tells its listener which button was tapped and its position in the row.
 */
public class RadioRealButtonGroup extends LinearLayout {

    public interface OnClickedButtonListener {
        void onClickedButton(RadioRealButton button, int position);
    }

    private OnClickedButtonListener onClickedButtonListener;

    public RadioRealButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnClickedButtonListener(OnClickedButtonListener listener) {
        onClickedButtonListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof RadioRealButton) {
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickedButtonListener != null) {
                        onClickedButtonListener.onClickedButton((RadioRealButton) v, indexOfChild(v));
                    }
                }
            });
        }
    }
}
