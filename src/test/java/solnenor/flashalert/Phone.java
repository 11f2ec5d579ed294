package solnenor.flashalert;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import solnenor.flashalert.listener.FlashManager;

/**
 * What a phone does around the app in the tests: its broadcasts, battery, back camera and torch.
 */
public final class Phone {
    private Phone() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sends a broadcast to the app and delivers it. */
    public static void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sticky ACTION_BATTERY_CHANGED that Android keeps at the current level. */
    public static void battery(int percent) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A back camera with a torch, as Camera.open() looks for one. */
    public static void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The camera the flash thread holds, or null. */
    public static Camera flashCamera() {
        return ReflectionHelpers.getField(FlashManager.getInstance(), "camera");
    }

    /**
     * Waits until the flash thread holds the camera and Robolectric's clock, which its sleeps move
     * on, shows a whole blink (500 ms on, 500 ms off) since the given uptime; returns that camera.
     * The camera is read again only after the thread has ended, as the shadow camera is not
     * thread-safe.
     */
    public static Camera blinkingCamera(long since) throws InterruptedException {
        waitUntil(() -> flashCamera() != null && SystemClock.uptimeMillis() - since >= 1000);
        return flashCamera();
    }

    /** Waits up to about 10 s; Robolectric's clocks are not real time, so real sleeps are counted. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 10_000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(1);
        }
        assertTrue("condition not reached in 10 s", condition.getAsBoolean());
    }

    /** The threads in FlashManager.run. */
    static List<Thread> flashThreads() {
        return Thread.getAllStackTraces().entrySet().stream().filter(entry -> Arrays.stream(entry.getValue()).anyMatch(
                frame -> frame.getClassName().equals(FlashManager.class.getName()) && frame.getMethodName().equals("run")))
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    /** Waits for the flash threads to end, so that what they did can be read. */
    public static void waitForFlashEnd() throws InterruptedException {
        for (Thread thread : flashThreads()) {
            thread.join(10_000);
        }
        assertTrue(flashThreads().isEmpty());
    }

    /**
     * Stops every flash thread, also one that a listener started late, so none outlives its test,
     * and forgets the shared FlashManager.
     */
    public static void resetFlash() throws InterruptedException {
        if (FlashManager.instance != null) {
            for (int quiet = 0; quiet < 20; quiet = flashThreads().isEmpty() ? quiet + 1 : 0) {
                FlashManager.instance.stop();
                Thread.sleep(1);
            }
        }
        FlashManager.instance = null;
    }
}
