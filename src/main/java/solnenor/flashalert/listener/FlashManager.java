/*
 * A single shared Runnable that blinks the camera torch with the legacy Camera API. Callers set on
 * and off times, a repeat count and a mode through getInstance, then run it on a new Thread.
 * stop() sets a flag that the blink loop checks between cycles. The camera is opened at the start
 * of run and released at the end, and the synchronized blocks with mFinished and done let only one
 * thread hold it at a time.
 */
package solnenor.flashalert.listener;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.SystemClock;

import java.io.IOException;

import solnenor.flashalert.utils.Logcat;

public class FlashManager implements Runnable {
    /**
     * True while no run holds the camera, and false from the moment a run claims it until it has
     * released it.
     */
    public volatile boolean done = true;
    /**
     * On and off times are in milliseconds and are passed directly to SystemClock.sleep.
     */
    private int time_on = 200;
    private int time_off = 200;
    /**
     * 0 means blink until stop(), and n > 0 means at most n on/off cycles.
     */
    private int repeat = 0;
    private Camera camera;
    private Camera.Parameters params;
    /**
     * Tracks the torch state so that turnOnFlash and turnOffFlash skip calls that would change
     * nothing.
     */
    private boolean isFlashOn = false;
    /**
     * True when idle or when a stop has been requested. It is volatile so that stop() from another
     * thread is seen by the blink loop.
     */
    private volatile boolean mFinished = true;
    private boolean isNormalMode;
    private int countNormalMode;

    private FlashManager(int time_on, int time_off, int repeat) {
        Logcat.v("Flash: on " + time_on + " off " + time_off + " repeat " + repeat);
        this.time_on = time_on;
        this.time_off = time_off;
        this.repeat = repeat;

    }

    // get the camera
    private void getCamera() {
        Logcat.v("Get camera");
        if (camera != null) {
            try {
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
                // On models whose name contains "Nexus", a new SurfaceTexture is set as the
                // preview target before startPreview, and an IOException from this step is
                // ignored.
                if (Build.MODEL.contains("Nexus")) {
                    try {
                        camera.setPreviewTexture(new SurfaceTexture(0));
                    } catch (IOException e) {
                    }
                }
                camera.startPreview();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Defaults of 500 ms on and 500 ms off, blinking until stopped.
     */
    private FlashManager() {
        time_on = 500;
        time_off = 500;
        repeat = 0;
    }

    public static FlashManager instance;

    public static FlashManager getInstance() {
        if (instance == null)
            instance = new FlashManager();
        return instance;
    }

    /**
     * Writes the settings onto the shared instance even while a run is in progress. The loop reads
     * time_on and time_off on each cycle, so a running flash at 200/200 switches to new values at
     * its next sleep.
     */
    public static FlashManager getInstance(int time_on, int time_off, int repeat, boolean isNormal) {
        if (instance == null)
            instance = new FlashManager();
        instance.setNormalMode(isNormal);
        instance.setTime_on(time_on);
        instance.setTime_off(time_off);
        instance.setRepeat(repeat);
        return instance;
    }

    public int getCountNormalMode() {
        return countNormalMode;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getTime_off() {
        return time_off;
    }


    public int getTime_on() {
        return time_on;
    }


    /**
     * Only stop() resets this counter, which is otherwise raised only by callers.
     */
    public void increaseCoundNormalMode() {
        countNormalMode++;
    }


    public boolean isNormalMode() {
        return isNormalMode;
    }

    public boolean isRunning() {
        return !mFinished;
    }

    @Override
    public void run() {
        // A second start while a flash runs returns at once; one after stop() waits until the
        // stopped thread has released the camera (done), so only one thread drives the camera.
        synchronized (this) {
            while (mFinished && !done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
            // Reached with mFinished false only when another thread is already blinking, so this
            // run exits without touching the camera.
            if (!mFinished) return;
            mFinished = false;
            done = false;
        }
        Logcat.v("Flash run: on " + time_on + " off " + time_off + " repeat " + repeat);
        getCamera();

        // With repeat 0 each cycle lasts time_on plus time_off, e.g. 200 + 200 ms gives 2.5 blinks
        // per second, until stop() is called.
        if (repeat == 0) {
            while (!mFinished) {
                turnOnFlash();
                SystemClock.sleep(time_on);
                turnOffFlash();
                SystemClock.sleep(time_off);
            }
        } else {
            for (int i = 0; i < repeat; i++) {
                // stop() is checked only before each cycle, so it can take effect up to one full
                // on/off cycle later.
                if (!mFinished) {
                    turnOnFlash();
                    SystemClock.sleep(time_on);
                    turnOffFlash();
                    SystemClock.sleep(time_off);
                } else {
                    break;
                }
            }

        }

        // Forces the torch off whether the loop ended through stop() or by reaching the repeat
        // count.
        turnOffFlash();
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            try {
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set only after the camera is released, so a new run cannot open the camera before this
        // one lets it go.
        synchronized (this) {
            mFinished = true;
            done = true;
            notifyAll();
        }
    }

    public void setNormalMode(boolean normalMode) {
        isNormalMode = normalMode;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }


    public void setTime_off(int time_off) {
        this.time_off = time_off;
    }


    public void setTime_on(int time_on) {
        this.time_on = time_on;
    }

    /**
     * Does not interrupt the thread; the loop sees the flag after its current sleep. Resetting
     * countNormalMode here is the only place the counter goes back to 0.
     */
    public void stop() {
        Logcat.v("Flash stop");
        mFinished = true;
        countNormalMode = 0;
    }

    /**
     * Does nothing if the torch is already off. If setParameters throws, isFlashOn stays true, so
     * the next call tries again.
     */
    public void turnOffFlash() {
        if (!isFlashOn)
            return;
        if (camera != null && params != null) {
            try {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                isFlashOn = false;
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        } else Logcat.v("camera off == null");
    }

    /**
     * Does nothing if the torch is already on. TORCH mode keeps the LED lit until it is set back
     * to OFF, and a failure leaves isFlashOn false so the next call retries.
     */
    public void turnOnFlash() {
        if (isFlashOn)
            return;
        if (camera != null && params != null) {
            try {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                isFlashOn = true;
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        } else Logcat.v("camera on == null");
    }
}
