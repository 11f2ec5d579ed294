package solnenor.flashalert.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

/**
 * The Roboto typefaces of the custom views, taken from Android's own font families, and the check
 * for the separate charging-screen app.
 */
public class AppUtils {
    /** The separate charging-screen app; when it is installed, it shows its own screen. */
    public static final String LOCK_CHARGE_PACKAGE = "solnenor.lockcharge";

    public static boolean otherAppInstalledOrNot(Context context) {
        try {
            context.getPackageManager().getPackageInfo(LOCK_CHARGE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Typeface getTypefaceRobotoCond(Context context) {
        return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    }

    public static Typeface getTypefaceRobotoLight(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static Typeface getTypefaceRobotoMedium(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getTypefaceRobotoThin(Context context) {
        return Typeface.create("sans-serif-thin", Typeface.NORMAL);
    }
}
