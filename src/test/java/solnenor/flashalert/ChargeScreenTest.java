/*
 * Checks the charging screen from a power connection onward. At 42 % battery the broadcast must
 * start LockChargeActivity. That intent then builds the screen, which is checked for the
 * lock-screen flag, a white Roboto Thin label, live updates, touch handling and closing on Back.
 * The second test installs the separate charging app and expects no screen at all.
 */
package solnenor.flashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solnenor.flashalert.Phone.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solnenor.flashalert.activites.LockChargeActivity;
import solnenor.flashalert.customview.SwipeFamelayout;
import solnenor.flashalert.customview.TextViewRobotoThin;
import solnenor.flashalert.utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ChargeScreenTest {

    @Test
    public void powerConnectedShowsBatteryPercentOverLockScreen() {
        Phone.battery(42);
        Phone.broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(LockChargeActivity.class.getName(), opened.getComponent().getClassName());

        // setup runs the activity through onResume, so its battery receiver gets the sticky 42 %
        // broadcast during the build.
        LockChargeActivity screen = Robolectric.buildActivity(LockChargeActivity.class, opened).setup().get();
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        TextView percent = screen.findViewById(R.id.text_battery_percent);
        assertTrue(percent instanceof TextViewRobotoThin);
        // The label is already filled from the sticky broadcast, before any new battery change.
        assertEquals("42%", percent.getText().toString());
        assertEquals(Color.WHITE, percent.getCurrentTextColor());
        assertEquals("sans-serif-thin", shadowOf(percent.getTypeface()).getFontDescription().getFamilyName());

        // A new sticky broadcast reaches the receiver registered in onResume and rewrites the
        // label.
        Phone.battery(43);
        assertEquals("43%", percent.getText().toString());
        SwipeFamelayout frame = (SwipeFamelayout) percent.getParent();
        // True means the frame around the label consumed the down event.
        assertTrue(frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otherChargingAppInstalledOpensNothing() {
        PackageInfo other = new PackageInfo();
        other.packageName = AppUtils.LOCK_CHARGE_PACKAGE;
        // Only the package name is set, because AppUtils.otherAppInstalledOrNot looks the package
        // up by name with flags 0.
        shadowOf(app().getPackageManager()).installPackage(other);
        Phone.broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
