package solnenor.flashalert.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in the SharedPreferences file "data1", which AutoStart reads directly under
 * the same keys.
 */
public class SharePreferenceUtils {
    public static final String FILE_NAME = "data1";
    public static final String KEY_FLASH_ALERT = "flash_alert";
    public static final String KEY_CALL = "call";
    public static final String KEY_SMS = "sms";
    public static final String KEY_NORMAL = "normal";
    public static final String KEY_VIBRATE = "vibrate";
    public static final String KEY_SILENT = "silent";
    public static final String KEY_BATTERY = "battery";
    public static final String KEY_ON_LENGTH = "on_length";
    public static final String KEY_OFF_LENGTH = "off_length";
    public static final String KEY_TIMES = "times";

    private final SharedPreferences preferences;

    private SharePreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper each call: Android caches the SharedPreferences of a file, so every wrapper
     * sees the same values.
     */
    public static SharePreferenceUtils getInstance(Context context) {
        return new SharePreferenceUtils(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean isFlashOnOff() {
        return preferences.getBoolean(KEY_FLASH_ALERT, true);
    }

    public boolean isCall() {
        return preferences.getBoolean(KEY_CALL, true);
    }

    public boolean isSMS() {
        return preferences.getBoolean(KEY_SMS, true);
    }

    public boolean isNormalMode() {
        return preferences.getBoolean(KEY_NORMAL, true);
    }

    public boolean isVibrateMode() {
        return preferences.getBoolean(KEY_VIBRATE, true);
    }

    public boolean isSilentMode() {
        return preferences.getBoolean(KEY_SILENT, true);
    }

    /**
     * Percent: call and SMS flashes need the battery above it, the battery flash fires at it.
     */
    public int getBattery() {
        return preferences.getInt(KEY_BATTERY, 0);
    }

    public int getOnLength() {
        return preferences.getInt(KEY_ON_LENGTH, 500);
    }

    public int getOffLength() {
        return preferences.getInt(KEY_OFF_LENGTH, 500);
    }

    public int getTimes() {
        return preferences.getInt(KEY_TIMES, 3);
    }
}
