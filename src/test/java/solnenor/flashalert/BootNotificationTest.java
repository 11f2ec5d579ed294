/*
 * Checks the notification that follows boot. bootNotification sets a 60 % battery, delivers
 * ACTION_BOOT_COMPLETED through Phone.broadcast and reads back the notification posted with id
 * 100. The test expects its title and text to say the alert is enabled and its tap intent to open
 * MainActivity. SettingsTest reuses bootNotification to see the title after the switch is turned
 * off.
 */
package solnenor.flashalert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static solnenor.flashalert.Phone.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solnenor.flashalert.activites.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class BootNotificationTest {

    static Notification bootNotification() {
        Phone.battery(60);
        Phone.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(100);
    }

    @Test
    public void bootPostsEnabledNotificationOpeningMainActivity() {
        Notification notification = bootNotification();
        assertEquals("Flash Alert is Enabled", shadowOf(notification).getContentTitle());
        assertEquals("Touch for other options.", shadowOf(notification).getContentText());
        // The saved intent is the one the tap would send, so its component shows which screen
        // opens.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
