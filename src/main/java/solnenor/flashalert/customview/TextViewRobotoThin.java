/*
 * A TextView that applies the typeface from AppUtils.getTypefaceRobotoThin and white text in every
 * constructor, so each instance starts with that font and colour however it is created.
 */
package solnenor.flashalert.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import solnenor.flashalert.utils.AppUtils;

public class TextViewRobotoThin extends TextView {

    public TextViewRobotoThin(Context context) {
        super(context);
        Typeface myFont = AppUtils.getTypefaceRobotoThin(context);
        setTypeface(myFont);
        // Set after super, so a textColor given in XML or a style is overridden, and a different
        // colour has to be set in code after construction.
        setTextColor(Color.WHITE);
    }

    public TextViewRobotoThin(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface myFont = AppUtils.getTypefaceRobotoThin(context);
        setTypeface(myFont);
        setTextColor(Color.WHITE);
    }

    public TextViewRobotoThin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface myFont = AppUtils.getTypefaceRobotoThin(context);
        setTypeface(myFont);
        setTextColor(Color.WHITE);
    }

    /**
     * The four-argument TextView constructor exists only from API 21, and this annotation records
     * that for lint.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewRobotoThin(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Typeface myFont = AppUtils.getTypefaceRobotoThin(context);
        setTypeface(myFont);
        setTextColor(Color.WHITE);
    }
}
