/*
 * On power connection, opens LockChargeActivity when the lock-screen setting is on and
 * AppUtils.otherAppInstalledOrNot returns false.
 */
package solnenor.flashalert.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import solnenor.flashalert.activites.ChargeSettingActivity;
import solnenor.flashalert.activites.LockChargeActivity;
import solnenor.flashalert.utils.AppUtils;
import solnenor.flashalert.utils.SharePreferenceUtils;

public class PowerConnectedListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharePreferenceUtils sharePreferenceUtils = SharePreferenceUtils.getInstance(context);
        String action = intent.getAction();
        if (action.equals("android.intent.action.ACTION_POWER_CONNECTED")) {
            // The setting defaults to true, so the screen opens until the user turns it off.
            if (sharePreferenceUtils.getBoolean(ChargeSettingActivity.KEY_LOCKSCREEN, true)) {
                if (!AppUtils.otherAppInstalledOrNot(context)) {
                    Intent lockIntent = new Intent(context, LockChargeActivity.class);
                    // The context a receiver gets is not an Activity, so starting an activity from
                    // it needs FLAG_ACTIVITY_NEW_TASK.
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lockIntent);
                }
            }
        }
    }
}
