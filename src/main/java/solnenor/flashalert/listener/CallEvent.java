/*
 * Flashes the torch while the phone rings and stops it when the call is answered or ends. A
 * phone-state broadcast samples the battery and registers a PhoneStateListener; its RINGING
 * callback checks the settings and starts the shared FlashManager, while IDLE and OFFHOOK stop it.
 * A volume-change broadcast stops a flash that was not started in normal ringer mode. The listener
 * and FlashManager are held in static fields, so a later broadcast or callback can reach what an
 * earlier one started.
 */
package solnenor.flashalert.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import solnenor.flashalert.utils.Logcat;
import solnenor.flashalert.utils.SharePreferenceUtils;

public class CallEvent extends BroadcastReceiver {

    public static final String TAG = "Broadcast_Headset";
    private AudioManager am;
    /**
     * Static, so a flash started in one RINGING callback can be stopped by a later IDLE or OFFHOOK
     * callback or by a volume broadcast delivered to another receiver instance.
     */
    private static FlashManager flashManager;
    /**
     * Static, so the next phone-state broadcast can unregister the previous listener before adding
     * its own.
     */
    private static PhoneStateListener phoneStateListener;
    private SharePreferenceUtils sharePreferenceUtils;
    private int mBattery;
    private Context mContext;

    private void startSceenOffService() {
        if (mContext != null)
            mContext.startService(new Intent(mContext, StopFlashService.class));
    }

    private void stopSceenOffService() {
        if (mContext != null)
            mContext.stopService(new Intent(mContext, StopFlashService.class));
    }

    /**
     * Whole battery percentage from the sticky intent, e.g. level 80 of scale 100 gives 80, with
     * 50 used when either extra is missing.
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
        mContext = context;
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String action = intent.getAction();
        if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            // Read once per broadcast; the RINGING callback compares this stored value, not a new
            // reading taken at ring time.
            mBattery = getBatteryLevel(context);
            Log.d("TEST", "PHONE battery: " + mBattery + " " + sharePreferenceUtils.getBattery());
            TelephonyManager telephony = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // Each phone-state broadcast replaces the listener of the one before; its callbacks read
            // am, mBattery and sharePreferenceUtils from this receiver, so those must be set before
            // this call.
            if (phoneStateListener != null)
                telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = new MyPhoneStateListener();
            telephony.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        } else if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
            Log.d("TEST", "Volume Press STOP FLASH");
            // The no-argument getInstance creates an idle instance if none exists; calling stop()
            // on it only resets its flags.
            flashManager = FlashManager.getInstance();
            // A flash started with isNormal false, such as every SMS flash, stops on a volume
            // press. A call ringing in normal ringer mode passes true, so a volume press leaves it
            // running.
            if (!flashManager.isNormalMode())
                flashManager.stop();
        }
    }

    /**
     * Listener to monitor the change of the call state.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    /**
                     * Incoming call: start flash according to settings
                     */
                    boolean isOnOff = false;
                    boolean isNormal = false;
                    // Each ringer mode reads its own preference. Any other value leaves isOnOff
                    // false, so no flash starts.
                    switch (am.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT:
                            isOnOff = sharePreferenceUtils.isSilentMode();
                            Logcat.v("Phone slient mode");
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            isOnOff = sharePreferenceUtils.isVibrateMode();
                            Logcat.v("Phone vibrate mode");

                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            isOnOff = sharePreferenceUtils.isNormalMode();
                            // Records normal ringer mode, which is passed to FlashManager and
                            // later read by the volume-change branch.
                            isNormal = true;
                            Logcat.v("Phone normal mode");
                            break;
                    }
                    Logcat.v("isOnOff: " + sharePreferenceUtils.isFlashOnOff() + " isCall " + sharePreferenceUtils.isCall() + " battery " + (mBattery > sharePreferenceUtils.getBattery()));
                    // All four must hold, and the battery test is strict: with a stored value of
                    // 20, a level of 20 does not flash but 21 does.
                    if (sharePreferenceUtils.isFlashOnOff() && sharePreferenceUtils.isCall() && isOnOff && mBattery > sharePreferenceUtils.getBattery()) {
                        startSceenOffService();
                        // Repeat 0 keeps the torch blinking until an IDLE or OFFHOOK callback
                        // calls stop().
                        flashManager = FlashManager.getInstance(sharePreferenceUtils.getOnLength(), sharePreferenceUtils.getOffLength(), 0, isNormal);
                        new Thread(flashManager).start();
                    }

                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    /**
                     * Not in call: stop flash
                     */
                    if (flashManager != null) {
                        flashManager.stop();
                        stopSceenOffService();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    /**
                     * A call is dialing, active or on hold: stop flash
                     */
                    if (flashManager != null && flashManager.isRunning()) {
                        flashManager.stop();
                        stopSceenOffService();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
