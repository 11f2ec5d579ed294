/*
 * Starts the torch flashing when the battery percentage equals the stored battery value, provided
 * the flash feature is switched on. On a match it starts StopFlashService, then runs the shared
 * FlashManager on a new thread with repeat 0, so flashing continues until something calls stop().
 */
package solnenor.flashalert.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import solnenor.flashalert.utils.SharePreferenceUtils;

public class BatteryEvent extends BroadcastReceiver {
    private FlashManager flashManager;
    private SharePreferenceUtils sharePreferenceUtils;
    private int mBattery;
    private Context mContext;

    private void startSceenOffService() {
        if (mContext != null)
            mContext.startService(new Intent(mContext, StopFlashService.class));
    }

    /**
     * Percentage from the sticky battery intent, e.g. level 30 of scale 100 gives 30, with 50 used
     * when either extra is missing.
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
        mBattery = getBatteryLevel(context);


        if (!sharePreferenceUtils.isFlashOnOff()) return;

        // This test is exact equality, not a threshold: with a stored value of 20, a reading that
        // jumps from 21 to 19 never triggers.
        if (mBattery == sharePreferenceUtils.getBattery()) {
            startSceenOffService();
            // The mode flag comes from the stored normal-mode preference, not from the current
            // ringer mode.
            flashManager = FlashManager.getInstance(sharePreferenceUtils.getOnLength(), sharePreferenceUtils.getOffLength(), 0, sharePreferenceUtils.isNormalMode());
            new Thread(flashManager).start();
        }
    }
}
