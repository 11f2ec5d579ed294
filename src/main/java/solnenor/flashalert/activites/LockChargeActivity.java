/*
 * Shows the battery percentage on a screen that can appear over the lock screen, and keeps it
 * current while the screen is in front. The window flag is added in onCreate. The battery receiver
 * is registered in onResume and removed in onPause, so it only updates the label while the screen
 * is shown.
 */
package solnenor.flashalert.activites;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import solnenor.flashalert.R;

/**
 * Charging screen shown over the lock screen with the battery percentage; Back closes it.
 */
public class LockChargeActivity extends Activity {
    private TextView batteryPercent;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The percentage is level times 100 over scale, in integer division. For example,
            // level 42 with scale 100 gives 42, and level 7 with scale 15 gives 700 / 15 = 46,
            // rounded down.
            batteryPercent.setText(getString(R.string.battery_percent, level * 100 / scale));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lock_charge);
        batteryPercent = findViewById(R.id.text_battery_percent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last level at once and the
        // label is filled before any new change arrives.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(batteryReceiver);
        super.onPause();
    }
}
