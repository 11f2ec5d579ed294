/*
 * A FrameLayout that claims every touch event reaching its own onTouchEvent, so touches it handles
 * are not passed back up to its parent.
 */
package solnenor.flashalert.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeFamelayout extends FrameLayout {
    public SwipeFamelayout(Context context) {
        super(context);
    }

    public SwipeFamelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeFamelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeFamelayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true for each event, ACTION_DOWN included, makes this view the target for the
        // rest of that gesture.
        return true;
    }
}
