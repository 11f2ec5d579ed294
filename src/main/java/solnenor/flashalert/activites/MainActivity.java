/*
 * Builds the settings screen from SharePreferenceUtils. Each of the six switches and four seek
 * bars is filled with its saved value and writes back on every change, so anything reading the
 * same preference file sees the change at once. The charge-setting button opens
 * ChargeSettingActivity, which reuses bindSwitch for its own switch. onCreate also registers a
 * BatteryEvent receiver for battery changes on the application context.
 */
package solnenor.flashalert.activites;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import solnenor.flashalert.R;
import solnenor.flashalert.listener.BatteryEvent;
import solnenor.flashalert.utils.SharePreferenceUtils;

/**
 * Launcher screen: shows the settings and saves each change at once.
 */
public class MainActivity extends Activity {
    private SharePreferenceUtils sharePreferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharePreferenceUtils = SharePreferenceUtils.getInstance(this);

        // The getters supply the defaults shown until something is saved: on for every switch, and
        // 0, 500, 500 and 3 for the battery, on-length, off-length and times bars.
        bindSwitch(this, R.id.switch_flash_alert, SharePreferenceUtils.KEY_FLASH_ALERT, sharePreferenceUtils.isFlashOnOff());
        bindSwitch(this, R.id.switch_call, SharePreferenceUtils.KEY_CALL, sharePreferenceUtils.isCall());
        bindSwitch(this, R.id.switch_sms, SharePreferenceUtils.KEY_SMS, sharePreferenceUtils.isSMS());
        bindSwitch(this, R.id.switch_normal, SharePreferenceUtils.KEY_NORMAL, sharePreferenceUtils.isNormalMode());
        bindSwitch(this, R.id.switch_vibrate, SharePreferenceUtils.KEY_VIBRATE, sharePreferenceUtils.isVibrateMode());
        bindSwitch(this, R.id.switch_silent, SharePreferenceUtils.KEY_SILENT, sharePreferenceUtils.isSilentMode());
        bindSeekBar(R.id.seek_battery, R.id.text_battery, R.string.battery, SharePreferenceUtils.KEY_BATTERY, sharePreferenceUtils.getBattery());
        bindSeekBar(R.id.seek_on_length, R.id.text_on_length, R.string.on_length, SharePreferenceUtils.KEY_ON_LENGTH, sharePreferenceUtils.getOnLength());
        bindSeekBar(R.id.seek_off_length, R.id.text_off_length, R.string.off_length, SharePreferenceUtils.KEY_OFF_LENGTH, sharePreferenceUtils.getOffLength());
        bindSeekBar(R.id.seek_times, R.id.text_times, R.string.times, SharePreferenceUtils.KEY_TIMES, sharePreferenceUtils.getTimes());

        findViewById(R.id.button_charge_setting).setOnClickListener(
                v -> startActivity(new Intent(this, ChargeSettingActivity.class)));

        // Android hands ACTION_BATTERY_CHANGED only to receivers registered in code; the
        // application context keeps this one after the screen closes.
        getApplicationContext().registerReceiver(new BatteryEvent(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Shows the saved value on the switch and saves each change under the key.
     */
    static void bindSwitch(Activity activity, int switchId, String key, boolean value) {
        // It is static and takes the activity so that ChargeSettingActivity can bind its own
        // switch with it.
        SharePreferenceUtils preferences = SharePreferenceUtils.getInstance(activity);
        Switch view = activity.findViewById(switchId);
        // The saved value is set before the listener is attached, so filling the switch does not
        // write the value back.
        view.setChecked(value);
        view.setOnCheckedChangeListener((button, checked) -> preferences.putBoolean(key, checked));
    }

    /**
     * Shows the saved value on the seek bar and in its label, and saves each change under the key.
     */
    private void bindSeekBar(int seekBarId, int labelId, int labelFormat, String key, int value) {
        TextView label = findViewById(labelId);
        SeekBar seekBar = findViewById(seekBarId);
        // Progress and label are set before the listener is attached, so showing the saved value
        // neither saves it again nor depends on a change event to fill the label.
        seekBar.setProgress(value);
        label.setText(getString(labelFormat, value));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // This runs on every move, and fromUser is not checked, so a setProgress call from
                // code is also saved. For example, setProgress(30) on the battery bar stores 30
                // under "battery" and puts 30 into the label format.
                label.setText(getString(labelFormat, progress));
                sharePreferenceUtils.putInt(key, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }
}
