/*
 * Checks that settings changed on screen reach the code that reads them. Turning off the flash
 * alert switch must change the boot notification title. Turning off the charging-screen switch,
 * reached through MainActivity's button, must stop a power connection from opening the charging
 * screen.
 */
package solnenor.flashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static solnenor.flashalert.Phone.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solnenor.flashalert.activites.ChargeSettingActivity;
import solnenor.flashalert.activites.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void flashAlertSwitchOffIsWhatBootReads() {
        // The activity is built from the launch intent, as a home screen starts it.
        Activity main = Robolectric.buildActivity(MainActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup().get();
        Switch flashAlert = main.findViewById(R.id.switch_flash_alert);
        // The click toggles the switch from its default of on, and its listener saves false under
        // "flash_alert" at once.
        flashAlert.performClick();

        assertEquals("Flash Alert is Disabled",
                shadowOf(BootNotificationTest.bootNotification()).getContentTitle());
    }

    @Test
    public void chargingScreenSwitchOffKeepsPowerConnectedFromOpeningIt() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_charge_setting).performClick();
        // The started activity is read from the main activity's shadow, and its intent then builds
        // the settings screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChargeSettingActivity.class.getName(), next.getComponent().getClassName());
        Activity chargeSetting = Robolectric.buildActivity(ChargeSettingActivity.class, next).setup().get();
        ((Switch) chargeSetting.findViewById(R.id.switch_lockscreen)).performClick();

        Phone.broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Null means that no activity at all was started by the power connection.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
