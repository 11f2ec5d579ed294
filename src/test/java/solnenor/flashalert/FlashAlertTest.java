/*
 * Drives the flash alert with the broadcasts a phone sends: call state, SMS, volume key, screen
 * off and battery, all through Phone. The tests watch the StopFlashService starts, the shared
 * FlashManager, and the camera its thread holds. Every test begins with a back camera and 80 %
 * battery. tearDown stops every flash thread and clears FlashManager.instance, so no thread or
 * state reaches the next test. Durations are read on Robolectric's clock, which the flash thread's
 * sleeps move forward, while the waits use real sleeps through Phone.waitUntil.
 */
package solnenor.flashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solnenor.flashalert.Phone.app;
import static solnenor.flashalert.Phone.broadcast;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedSystemClock;

import solnenor.flashalert.activites.MainActivity;
import solnenor.flashalert.listener.FlashManager;
import solnenor.flashalert.listener.StopFlashService;
import solnenor.flashalert.utils.SharePreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class FlashAlertTest {
    private SharePreferenceUtils settings;

    @Before
    public void setUp() {
        Phone.backCamera();
        // 80 is above the default battery setting of 0, so call and SMS flashes are allowed unless
        // a test raises the setting.
        Phone.battery(80);
        settings = SharePreferenceUtils.getInstance(app());
    }

    @After
    public void tearDown() throws InterruptedException {
        Phone.resetFlash();
    }

    /** The phone's call state changes and it broadcasts PHONE_STATE, as Android does. */
    private void callState(int state, String extraState) {
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's call state is set before the broadcast, so code that asks TelephonyManager
        // agrees with the extra it receives.
        shadowOf(telephony).setCallState(state, "5550100");
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState));
    }

    private void ringerMode(int mode) {
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
    }

    private Intent startedService() {
        return shadowOf(app()).getNextStartedService();
    }

    @Test
    public void ringingBlinksTorchUntilAnswered() throws InterruptedException {
        // The uptime is taken before ringing, so blinkingCamera can wait for one full blink
        // measured from this point.
        long start = SystemClock.uptimeMillis();
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        // Ringing must start StopFlashService, which is what lets a screen-off end the flash.
        assertEquals(StopFlashService.class.getName(), startedService().getComponent().getClassName());
        Camera camera = Phone.blinkingCamera(start);

        // After the call is answered and the thread has ended, the camera must be released with
        // its torch off and the service stopped.
        callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        Phone.waitForFlashEnd();
        assertFalse(FlashManager.getInstance().isRunning());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(StopFlashService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void laterRingIsNotHandledByTheListenersOfEarlierBroadcasts() throws InterruptedException {
        long start = SystemClock.uptimeMillis();
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        Phone.blinkingCamera(start);
        callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        Phone.waitForFlashEnd();
        callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        // Clearing the list means the asserts below count only the starts caused by the second
        // ring.
        shadowOf(app()).clearStartedServices();

        // The next ring reaches the listener of the last broadcast, then that of its own broadcast.
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(StopFlashService.class.getName(), startedService().getComponent().getClassName());
        assertEquals(StopFlashService.class.getName(), startedService().getComponent().getClassName());
        // A third start would mean yet another listener had handled this ring.
        assertNull(startedService());
    }

    @Test
    public void smsRightAfterAnsweredCallWaitsForTheCallFlashToReleaseTheCamera() throws InterruptedException {
        long start = SystemClock.uptimeMillis();
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        Camera first = Phone.blinkingCamera(start);
        Thread call = Phone.flashThreads().get(0);
        // The flash thread's sleeps move Robolectric's clock under this lock; holding it keeps that
        // thread asleep with the camera, as a real sleep does.
        synchronized (ShadowPausedSystemClock.class) {
            // BLOCKED means the call thread is stuck on the clock lock held here, inside a sleep
            // and still holding the camera, before the hang-up and SMS arrive.
            Phone.waitUntil(() -> call.getState() == Thread.State.BLOCKED);
            callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
            broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
            // Every other flash thread must be parked, either blocked on the clock or waiting,
            // before the camera is checked, so the check does not race an SMS thread that is still
            // starting.
            Phone.waitUntil(() -> Phone.flashThreads().stream().allMatch(thread -> thread == call
                    || thread.getState() == Thread.State.BLOCKED || thread.getState() == Thread.State.WAITING));
            // The call thread still has the first camera, so the SMS flash has not taken it over.
            assertFalse(shadowOf(first).isReleased());
            // The SMS blinking is timed from here, just before the lock is released and the
            // threads run on.
            start = SystemClock.uptimeMillis();
        }
        Phone.waitForFlashEnd();
        // The SMS still blinks its 3 times of 500 ms on and 500 ms off.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        // Null means the last flash thread gave the camera back.
        assertNull(Phone.flashCamera());
    }

    @Test
    public void volumeKeyLeavesFlashStartedInNormalMode() throws InterruptedException {
        long start = SystemClock.uptimeMillis();
        // No ringer mode is set here, so the audio shadow's normal mode is in effect when the
        // flash starts.
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        Phone.blinkingCamera(start);
        broadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        assertTrue(FlashManager.getInstance().isRunning());
    }

    @Test
    public void volumeKeyStopsFlashStartedInVibrateMode() throws InterruptedException {
        ringerMode(AudioManager.RINGER_MODE_VIBRATE);
        long start = SystemClock.uptimeMillis();
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        Phone.blinkingCamera(start);
        broadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        // The test passes only if the volume key ends the flash thread, since waitForFlashEnd
        // asserts that none is left.
        Phone.waitForFlashEnd();
    }

    @Test
    public void callNeedsRingerModeSwitchAndBatteryAboveSetting() {
        ringerMode(AudioManager.RINGER_MODE_SILENT);
        // The phone is in silent mode and the silent switch is off, so the ring must start
        // nothing.
        settings.putBoolean(SharePreferenceUtils.KEY_SILENT, false);
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(startedService());

        ringerMode(AudioManager.RINGER_MODE_NORMAL);
        // In normal mode only the battery rule is left, and 80 % is not above a setting of 80, so
        // again nothing starts.
        settings.putInt(SharePreferenceUtils.KEY_BATTERY, 80);
        // The call goes idle before the second ring, as on a phone, which never rings twice
        // without leaving the first call.
        callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(startedService());
        // The manager was never even created, so neither ring got as far as the flash.
        assertNull(FlashManager.instance);
    }

    @Test
    public void smsBlinksTimesThenStops() throws InterruptedException {
        // 3 blinks of 100 ms on and 200 ms off take 3 × 300 = 900 ms on Robolectric's clock.
        settings.putInt(SharePreferenceUtils.KEY_TIMES, 3);
        settings.putInt(SharePreferenceUtils.KEY_ON_LENGTH, 100);
        settings.putInt(SharePreferenceUtils.KEY_OFF_LENGTH, 200);
        long start = SystemClock.uptimeMillis();
        broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        // Each blink sleeps on plus off on Robolectric's clock, so the clock counts the blinks.
        Phone.waitUntil(() -> SystemClock.uptimeMillis() - start >= 900);
        Phone.waitForFlashEnd();
        // The test asserts exactly 900 ms, not at least 900, so a fourth blink or an extra sleep
        // would fail it.
        assertEquals(900, SystemClock.uptimeMillis() - start);
        assertNull(Phone.flashCamera());
    }

    @Test
    public void smsSwitchOffGivesNoFlash() {
        settings.putBoolean(SharePreferenceUtils.KEY_SMS, false);
        broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        assertNull(FlashManager.instance);
    }

    @Test
    public void batteryAtChosenLevelFlashesUntilScreenOff() throws InterruptedException {
        // Building the activity runs its onCreate, which registers BatteryEvent. The seek bar's
        // listener then stores 30 under "battery".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SeekBar) main.findViewById(R.id.seek_battery)).setProgress(30);

        // 31 is not the chosen level, so nothing fires. 30 is equal to it and starts the flash.
        Phone.battery(31);
        assertNull(FlashManager.instance);
        long start = SystemClock.uptimeMillis();
        Phone.battery(30);
        Intent service = startedService();
        assertEquals(StopFlashService.class.getName(), service.getComponent().getClassName());
        Phone.blinkingCamera(start);

        // The service is built from the started intent and created, so its screen-off receiver is
        // registered before the broadcast.
        ServiceController<StopFlashService> controller =
                Robolectric.buildService(StopFlashService.class, service).create().startCommand(0, 1);
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Phone.waitForFlashEnd();
        // Destroying the service unregisters its receiver, so it does not outlive the test.
        controller.destroy();
    }

    @Test
    public void batteryFlashNeedsFlashAlert() {
        // The activity is built only to register the battery receiver. The settings are then
        // written directly.
        Robolectric.buildActivity(MainActivity.class).setup();
        settings.putBoolean(SharePreferenceUtils.KEY_FLASH_ALERT, false);
        settings.putInt(SharePreferenceUtils.KEY_BATTERY, 30);
        Phone.battery(30);
        assertNull(FlashManager.instance);
    }
}
