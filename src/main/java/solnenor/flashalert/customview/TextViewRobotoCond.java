/*
 * A TextView that applies the typeface from AppUtils.getTypefaceRobotoCond in every constructor,
 * so it gets the same font whether it is built in code or inflated from layout XML.
 */
package solnenor.flashalert.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import solnenor.flashalert.utils.AppUtils;

public class TextViewRobotoCond extends TextView {

    public TextViewRobotoCond(Context context) {
        super(context);
        // Set after super returns, so it replaces any typeface that the XML attributes applied
        // during the super call.
        Typeface myFont = AppUtils.getTypefaceRobotoCond(context);
        setTypeface(myFont);
    }

    public TextViewRobotoCond(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface myFont = AppUtils.getTypefaceRobotoCond(context);
        setTypeface(myFont);

    }

    public TextViewRobotoCond(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface myFont = AppUtils.getTypefaceRobotoCond(context);
        setTypeface(myFont);

    }

    /**
     * The four-argument TextView constructor exists only from API 21, and this annotation records
     * that for lint.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewRobotoCond(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Typeface myFont = AppUtils.getTypefaceRobotoCond(context);
        setTypeface(myFont);

    }
}
