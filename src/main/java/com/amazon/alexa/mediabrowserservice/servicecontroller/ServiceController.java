package com.amazon.alexa.mediabrowserservice.servicecontroller;

import android.app.Service;
import android.content.Context;
import android.os.PowerManager;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * A utility class to acquire/release the wakelock when the service goes from active to idle and vice-versa.
 */
public class ServiceController {
    private static final NiceLogger LOGGER = Logger.forClass(ServiceController.class);

    private final WakeLockWrapper wakeLock;

    /**
     * Constructor able to create a {@link ServiceController} by passing a Service, a tag associated to it
     * and the wakeLock flags. The flags used by {@link ServiceControllerFactory} are:
     * PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
     *
     * @param service  the service that will be associated to this {@link ServiceController}
     * @param tag      the tag that will be associated to this {@link ServiceController}
     * @param wakeLockFlags wakeLock flags to be passed to the PowerManager
     */
    public ServiceController(final Service service, final String tag, final int wakeLockFlags) {
        PowerManager powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        // The wakelock is created once per controller and reused for every active/idle transition;
        // the tag names it in power diagnostics.
        wakeLock = new WakeLockWrapper(powerManager.newWakeLock(wakeLockFlags, tag));
    }

    private void acquireWakeLock() {
        // isHeld check keeps a second setActive(true) from acquiring again; with reference
        // counting off an extra acquire would be harmless, but the check also keeps the log to one
        // line per transition.
        if (!wakeLock.isHeld()) {
            LOGGER.i("Acquiring full wakelock");
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // Releasing a lock that is not held can throw, so the held check makes repeated
        // setActive(false) calls, including one before any acquire, a no-op.
        if (wakeLock.isHeld()) {
            LOGGER.i("Releasing full wakelock");
            wakeLock.release();
        }
    }

    /**
     * Used to recognise if the service is in active mode or idle.
     *
     * @param isActive {@code true} if service is in active mode, {@code false} if idle
     */
    public void setActive(final boolean isActive) {
        // Active maps to acquire and idle to release; nothing counts calls, so one idle call
        // undoes any number of active calls.
        LOGGER.i("marking service active=%b", isActive);
        if (isActive) {
            acquireWakeLock();
        } else {
            releaseWakeLock();
        }
    }

    /**
     * A wrapper class for the implementation based on the Power Manager wakeLock.
     */
    public static class WakeLockWrapper {
        private final PowerManager.WakeLock wakeLock;

        /**
         * Constructor able to create a {@link WakeLockWrapper} by passing a PowerManager WakeLock
         *
         * @param wakeLock the PowerManager WakeLock that will be associated to this {@link WakeLockWrapper}
         */
        public WakeLockWrapper(PowerManager.WakeLock wakeLock) {
            this.wakeLock = wakeLock;
            // Reference counting is off, so a single release frees the lock however many times
            // acquire ran, matching the boolean active/idle model of setActive.
            this.wakeLock.setReferenceCounted(false);
        }

        boolean isHeld() {
            return wakeLock.isHeld();
        }

        void acquire() {
            wakeLock.acquire();
        }

        void release() {
            wakeLock.release();
        }
    }
}
