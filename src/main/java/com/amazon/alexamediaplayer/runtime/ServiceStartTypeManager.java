/*
 * Keeps the owning media service in the foreground while it plays, and schedules its exit from the
 * foreground on a Handler when it is not persistent. Start actions and playing states go through
 * startForegroundImmediately, which posts the notification once and cancels any pending stop.
 * Non-playing states go through delayedStopForeground, which keeps at most one pending Runnable in
 * delayStopForeground. fgNotification records whether this class has put the service in the
 * foreground, and mPersistent decides whether a non-playing state schedules a stop.
 */
package com.amazon.alexamediaplayer.runtime;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.concurrent.TimeUnit;

/**
 * This class decides when the media service runs in the foreground and when stopping it
 * from the foreground is scheduled.
 */
public class ServiceStartTypeManager {
    private static final NiceLogger LOGGER = Logger.forClass(ServiceStartTypeManager.class);
    /**
     * Integer.MAX_VALUE minutes is 2,147,483,647 × 60,000 ≈ 1.29e14 ms, which fits in a long; as a
     * postDelayed delay that is over 4,000 years, so outside tab mode a stop scheduled with it
     * does not fire in practice.
     */
    private static final long STOP_FOREGROUND_DELAY_MS_INIT = TimeUnit.MINUTES.toMillis(Integer.MAX_VALUE);
    private static final long STOP_FOREGROUND_DELAY_MS_NOT_PLAYING = TimeUnit.MINUTES.toMillis(Integer.MAX_VALUE);

    private static final String IS_MULTIMODAL_KEY = "com.amazon.alexamediaplayer.runtime.is_multimodal";
    /**
     * Tab mode uses this delay instead of the two long ones above, so a non-playing service leaves
     * the foreground after one second.
     */
    private static final long STOP_FOREGROUND_NON_PERSISTANT_MS_NOT_PLAYING = 1000L;
    /**
     * Pending stop task. It stays non-null from scheduling until cancelStopForeground, even after
     * it has run, so further scheduling is a no-op until then.
     */
    private Runnable delayStopForeground;
    private final AbstractMediaService abstractMediaService;
    private final Handler handler;
    private final int notificationId;
    final Notification notification;
    /**
     * Set while this class has the service in the foreground; the stop task resets it so the next
     * start posts the notification again.
     */
    Notification fgNotification;
    /**
     * represents if the service is persistent.
     */
    private boolean mPersistent;
    private final NotificationManager notificationManager;
    /**
     * -1 turns off the extra notify-and-cancel step; only a positive id turns it on.
     */
    private int fakeNotificationId;

    private boolean isTabMode = false;

    void setPersistent(boolean persistent) {
        mPersistent = persistent;
    }

    public ServiceStartTypeManager(AbstractMediaService abstractMediaService, Handler handler, int notificationId, Notification notification) {
        this(abstractMediaService,
                handler,
                notificationId,
                notification,
                (NotificationManager)abstractMediaService.getSystemService(Context.NOTIFICATION_SERVICE),
                Build.VERSION.SDK_INT);
    }

    public ServiceStartTypeManager(AbstractMediaService abstractMediaService,
                                   Handler handler,
                                   int notificationId,
                                   Notification notification,
                                   NotificationManager notificationManager,
                                   int osVersion) {
        this.delayStopForeground = null;
        this.fgNotification = null;
        this.fakeNotificationId = -1;

        this.abstractMediaService = abstractMediaService;
        this.handler = handler;
        this.notificationId = notificationId;
        this.notification = notification;
        this.notificationManager = notificationManager;

        // Only API 22 and below read the resource flag. getIdentifier returns 0 when the package
        // has no such bool, which leaves the fake notification off.
        if (osVersion <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Resources resources = abstractMediaService.getResources();
            int multimodalId = resources.getIdentifier(IS_MULTIMODAL_KEY, "bool", abstractMediaService.getPackageName());
            if (multimodalId != 0 && resources.getBoolean(multimodalId)) {
                // on multimodal devices a fake notification is posted and immediately removed
                // when the foreground service is started.
                fakeNotificationId = 413;
            }
        }
    }

    /**
     * A second start while fgNotification is set returns without rescheduling anything. A
     * non-persistent service is then scheduled to leave the foreground after 1000 ms in tab mode,
     * or after the initial delay otherwise.
     */
    public synchronized void handleStartAction() {
        if (fgNotification != null) {
            return;
        }

        LOGGER.i("Starting %s as a foreground service.", abstractMediaService.getClass().getSimpleName());

        startForegroundImmediately();

        if (!mPersistent) {
            delayedStopForeground(isTabMode ? STOP_FOREGROUND_NON_PERSISTANT_MS_NOT_PLAYING : STOP_FOREGROUND_DELAY_MS_INIT);
        }
    }

    /**
     * Cancels a scheduled stop when persistent, otherwise schedules stopping the foreground service.
     * @param isPlaying that indicates if the service is in a playing state
     */
    public synchronized void managePersistence (boolean isPlaying) {
        // Persistence follows the playing flag directly, so false here also overrides a
        // persistence set through setPersistent.
        mPersistent = isPlaying;

        if (isPlaying) {
            // now is the time to go persistent.
            cancelStopForeground();
            abstractMediaService.cancelStopService();
        } else {
            // not playing so count down for stop of service.
            // playing a track should bring back persistence.
            delayedStopForeground(isTabMode ? STOP_FOREGROUND_NON_PERSISTANT_MS_NOT_PLAYING : STOP_FOREGROUND_DELAY_MS_NOT_PLAYING);
        }
    }

    /**
     * Removes the pending stop task and the service's delayed stop, then clears the field so a
     * later non-playing state can schedule a fresh stop; does nothing when no task is recorded.
     */
    void cancelStopForeground() {
        if (delayStopForeground != null) {
            LOGGER.i("Removing scheduled (or completed) %s stop foreground.", abstractMediaService.getClass().getSimpleName());
            handler.removeCallbacks(delayStopForeground);
            abstractMediaService.cancelStopService();
            delayStopForeground = null;
        }
    }

    private void delayedStopForeground(long delay) {
        // An existing task wins, and a later call with a different delay does not replace it; for
        // example, while a 1000 ms stop is pending, the 3000 ms request from
        // nonPersistentStopForegraound is ignored.
        if (delayStopForeground != null) {
            return;
        }

        delayStopForeground = new Runnable() {
            @Override
            public void run() {
                LOGGER.i("Stopping %s as a foreground service.", abstractMediaService.getClass().getSimpleName());
                // Cleared before stopForeground so the next start action or playing state puts the
                // service back in the foreground; stopForeground(true) also removes the
                // notification.
                fgNotification = null;
                abstractMediaService.delayStopService();
                abstractMediaService.stopForeground(true);
            }
        };

        LOGGER.i("Scheduling %s stop foreground after a delay of [%d] ms.", abstractMediaService.getClass().getSimpleName(), delay);
        handler.postDelayed(delayStopForeground, delay);
    }

    /**
     * Schedules a 3000 ms stop regardless of mPersistent or tab mode, unless a stop task is
     * already recorded.
     */
    public void nonPersistentStopForegraound() {
        delayedStopForeground(3000);
    }

    public synchronized void manageForeground(boolean isPlaying) {
        LOGGER.i("manageForeground %b", isPlaying);
        if (isPlaying) {
            startForegroundImmediately();
        } else {
            // A persistent service stays in the foreground when playback stops; only
            // managePersistence(false) or setPersistent(false) lets this path schedule a stop.
            if (!mPersistent) {
                delayedStopForeground(isTabMode ? STOP_FOREGROUND_NON_PERSISTANT_MS_NOT_PLAYING : STOP_FOREGROUND_DELAY_MS_NOT_PLAYING);
            }
        }
    }

    private void startForegroundImmediately() {
        if (fgNotification == null) {
            LOGGER.i("start foreground");
            fgNotification = notification;
            abstractMediaService.startForeground(notificationId, notification);

            // Runs right after startForeground, posting and cancelling the same notification under
            // a second id, only when the constructor enabled it.
            if (fakeNotificationId > 0) {
                LOGGER.i("notify and then cancel fake media notification id=%d", fakeNotificationId);
                // create a fake notification immediately remove it.
                notificationManager.notify(fakeNotificationId, notification);
                notificationManager.cancel(fakeNotificationId);
            }
        }

        // Runs even when the service is already in the foreground, so every call that reports
        // playing cancels a pending stop.
        cancelStopForeground();
    }

    public void setTabMode(boolean isTabMode) {
        this.isTabMode = isTabMode;
    }

    public boolean isTabMode() {
        return isTabMode;
    }

    public void onDestroy() {
        LOGGER.i("onDestroy");
        // Removes the pending stop task so it cannot run on the handler after the service is
        // destroyed.
        cancelStopForeground();
    }
}
