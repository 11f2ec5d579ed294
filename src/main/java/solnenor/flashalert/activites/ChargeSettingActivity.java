/*
 * Shows one switch that turns the charging screen on or off and saves it under "lockscreen"
 * through MainActivity.bindSwitch.
 */
package solnenor.flashalert.activites;

import android.app.Activity;
import android.os.Bundle;

import solnenor.flashalert.R;
import solnenor.flashalert.utils.SharePreferenceUtils;

/**
 * Turns the charging screen that PowerConnectedListener opens on or off.
 */
public class ChargeSettingActivity extends Activity {
    public static final String KEY_LOCKSCREEN = "lockscreen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_setting);
        // With nothing saved the switch shows on, and ChargeScreenTest expects a power connection
        // to open the charging screen when nothing is saved.
        MainActivity.bindSwitch(this, R.id.switch_lockscreen, KEY_LOCKSCREEN,
                SharePreferenceUtils.getInstance(this).getBoolean(KEY_LOCKSCREEN, true));
    }
}
