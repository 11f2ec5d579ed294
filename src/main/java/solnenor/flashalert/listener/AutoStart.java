/*
 * On each broadcast it receives, reads switches from the "data1" preferences file, passes
 * CallEvent and SMSEvent intents to startService when their switches are on, and posts a
 * notification whose title says the app is enabled or disabled. The notification opens
 * MainActivity with its parent stack when tapped. The battery level is read into mBattery but not
 * used further here.
 */
package solnenor.flashalert.listener;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import solnenor.flashalert.R;
import solnenor.flashalert.activites.MainActivity;
import solnenor.flashalert.utils.SharePreferenceUtils;

public class AutoStart extends BroadcastReceiver {


    /**
     * Static, so it is shared by all instances; onReceive reassigns it on every broadcast before
     * reading it.
     */
    private static SharedPreferences preferences;
    private int mBattery;
    private SharePreferenceUtils sharePreferenceUtils;

    /**
     * Returns the battery charge as a whole percentage, or 50 when the sticky intent lacks the
     * level or the scale extra.
     */
    public int getBatteryLevel(Context mContext) {

        // Get battery level
        Intent batteryIntent = mContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Calling registerReceiver with a null receiver registers nothing and just returns the
        // current sticky ACTION_BATTERY_CHANGED intent.
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fall back to 50 when the level is unknown
        Log.d("TEST", "Get battery " + level + " / " + scale);
        if (level == -1 || scale == -1) {
            return 50;
        }

        // Both values are cast to float before dividing, because integer division would give 0 for
        // any level below scale. Example: level 45, scale 100 gives 45; level 2, scale 3 gives
        // 66.66… and the cast truncates it to 66.
        return (int) (((float) level / (float) scale) * 100.0f);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        sharePreferenceUtils = SharePreferenceUtils.getInstance(context);
        // From Honeycomb on, MODE_MULTI_PROCESS makes the file reload so that values written by
        // other processes are seen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            preferences = context.getSharedPreferences("data1", Context.MODE_MULTI_PROCESS);
        } else {
            preferences = context.getSharedPreferences("data1", Context.MODE_PRIVATE);
        }
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_flash_on_white_24dp)
                .setContentText("Touch for other options.");
        Intent intent1 = new Intent(context, MainActivity.class);

        mBattery = getBatteryLevel(context);


        // Finally, assemble notification and show.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent1);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and updates its extras
        // instead of creating another.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setOngoing(false);
        // Not ongoing and auto-cancel, so the user can swipe it away and a tap removes it.
        mBuilder.setAutoCancel(true);

        // Every switch defaults to true, so a key that was never written counts as enabled.
        if (preferences.getBoolean("flash_alert", true)) {
            Toast.makeText(context, preferences.getInt("battery", 0) + "", Toast.LENGTH_SHORT).show();
            if (preferences.getBoolean("call", true)) {
                Intent intent2 = new Intent(context, CallEvent.class);
                context.startService(intent2);
            }
            if (preferences.getBoolean("sms", true)) {
                Intent intent2 = new Intent(context, SMSEvent.class);
                context.startService(intent2);
            }
            mBuilder.setContentTitle(context.getResources().getString(R.string.app_name) + " is Enabled");
        } else {
            mBuilder.setContentTitle(context.getResources().getString(R.string.app_name) + " is Disabled");
        }
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 100 makes each broadcast replace the previous notification instead of
        // adding a new one.
        mNotificationManager.notify(100, mBuilder.build());
    }
}
