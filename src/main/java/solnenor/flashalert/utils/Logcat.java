package solnenor.flashalert.utils;

import android.util.Log;

/**
 * Verbose logging under one tag for the whole app.
 */
public class Logcat {
    public static final String TAG = "FlashAlert";

    public static void v(String message) {
        Log.v(TAG, message);
    }
}
