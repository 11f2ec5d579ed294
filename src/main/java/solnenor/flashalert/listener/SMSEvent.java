/*
 * Flashes the torch when an SMS_RECEIVED broadcast arrives, if the flash feature and the SMS
 * option are on, the preference for the current ringer mode is set, and the battery is above the
 * stored level. The flash runs on the shared FlashManager with the stored on and off times and a
 * repeat count from getTimes.
 */
package solnenor.flashalert.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.util.Log;

import solnenor.flashalert.utils.SharePreferenceUtils;

public class SMSEvent extends BroadcastReceiver {


    public static final String TAG = "Broadcast_Headset";
    private FlashManager flashManager;
    private SharePreferenceUtils sharePreferenceUtils;
    private int mBattery;

    /**
     * Battery percentage from the sticky ACTION_BATTERY_CHANGED intent, e.g. level 15 of scale 100
     * gives 15, and 50 when either extra is missing.
     */
    public int getBatteryLevel(Context mContext) {

        // Get battery level
        Intent batteryIntent = mContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fall back to 50 when the level is unknown
        Log.d("TEST", "Get battery " + level + " / " + scale);
        if (level == -1 || scale == -1) {
            return 50;
        }

        return (int) (((float) level / (float) scale) * 100.0f);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        sharePreferenceUtils = SharePreferenceUtils.getInstance(context);
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        String action = intent.getAction();
        if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
            // Both switches are checked before the battery is read, so a disabled feature does no
            // further work.
            if (sharePreferenceUtils.isFlashOnOff() && sharePreferenceUtils.isSMS()) {
                mBattery = getBatteryLevel(context);

                Log.d("TEST", "SMS " + am.getRingerMode() + " " + sharePreferenceUtils.isVibrateMode() + "batery: " + mBattery + " " + sharePreferenceUtils.getBattery());
                boolean checkFlash = false;
                // Each ringer mode needs its own preference to be set. Any other mode value leaves
                // checkFlash false.
                switch (am.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        if (sharePreferenceUtils.isSilentMode()) {
                            checkFlash = true;
                            Log.d("TEST", "Silent");

                        }

                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if (sharePreferenceUtils.isVibrateMode()) {
                            Log.d("TEST", "Vibrate");
                            checkFlash = true;
                        }
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        if (sharePreferenceUtils.isNormalMode()) {
                            Log.d("TEST", "Normal");
                            checkFlash = true;
                        }
                        break;
                }

                // The battery test is strict: with a stored value of 15, a level of 15 does not
                // flash but 16 does.
                if (checkFlash && mBattery > sharePreferenceUtils.getBattery()) {
                    Log.d("TEST", "Start Flash SMS");
                    // getTimes sets the number of on/off cycles, and 0 makes the flash run until
                    // stop(). Passing false for the mode means a volume-change broadcast handled
                    // by CallEvent stops this flash.
                    flashManager = FlashManager.getInstance(sharePreferenceUtils.getOnLength(), sharePreferenceUtils.getOffLength(), sharePreferenceUtils.getTimes(), false);
                    new Thread(flashManager).start();
                }
            }

        }


    }
}
