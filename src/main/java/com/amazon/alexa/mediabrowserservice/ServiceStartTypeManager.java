package com.amazon.alexa.mediabrowserservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.concurrent.TimeUnit;

/**
 * Moves the {@link AlexaMediaBrowserService} in and out of the foreground and switches its start type
 * between sticky and not sticky, depending on playback and persistence.
 */
public class ServiceStartTypeManager {
    /**
     * Both delays equal Integer.MAX_VALUE minutes in milliseconds, which fits in a long, so a
     * scheduled stop effectively never fires on its own.
     */
    private static final long STOP_FOREGROUND_DELAY_MS_INIT = TimeUnit.MINUTES.toMillis(Integer.MAX_VALUE);
    private static final long STOP_FOREGROUND_DELAY_MS_NOT_PLAYING = TimeUnit.MINUTES.toMillis(Integer.MAX_VALUE);

    private static final NiceLogger LOGGER = Logger.forClass(ServiceStartTypeManager.class);
    /**
     * Non-null while the service is in the foreground with this notification; null means no
     * foreground notification is held.
     */
    Notification fgNotification = null;
    boolean persistent = false;

    final Notification notification;
    private Runnable delayStopForeground = null;
    private final AlexaMediaBrowserService alexaMediaBrowserService;
    private final int notificationId;
    private final NotificationManager notificationManager;
    private final Handler handler;
    /**
     * Stays -1 unless the device is multimodal on API 22 or below; only a positive id triggers the
     * fake post and cancel.
     */
    private int fakeNotificationId = -1;

    public ServiceStartTypeManager(AlexaMediaBrowserService alexaMediaBrowserService,
                                   Handler handler, int notificationId, Notification notification) {
        this(alexaMediaBrowserService, handler, notificationId, notification,
                (NotificationManager) alexaMediaBrowserService.getSystemService(Context.NOTIFICATION_SERVICE), Build.VERSION.SDK_INT);
    }

    public ServiceStartTypeManager(AlexaMediaBrowserService alexaMediaBrowserService,
                                   Handler handler, int notificationId, Notification notification,
                                   NotificationManager notificationManager,
                                   int apiLevel) {
        this.alexaMediaBrowserService = alexaMediaBrowserService;
        this.handler = handler;
        this.notificationId = notificationId;
        this.notification = notification;
        this.notificationManager = notificationManager;

        //On API 22 and below, multimodal devices post and cancel a fake media notification.
        if (apiLevel <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            final Resources res = alexaMediaBrowserService.getResources();
            final String libraryPackage = alexaMediaBrowserService.getPackageName();
            final int resId = res.getIdentifier("com.amazon.alexa.mediabrowserservice.is_multimodal", "bool", libraryPackage);
            // A missing resource (id 0) counts as not multimodal.
            final boolean isMultimodal = (resId != 0) && res.getBoolean(resId);
            if (isMultimodal) {
                fakeNotificationId = 413;
            }
        }
    }

    /**
     * Call from onStartCommand of the {@link AlexaMediaBrowserService} to put the class into foreground for the first time.
     * From then on, this class will move between foreground and non-foreground depending on playback state.
     * @param startId the start id passed to onStartCommand
     */
    public synchronized void handleStartAction(int startId) {
        // We only need to do this for the first time an Intent is received.
        if (fgNotification != null) {
            return;
        }

        // Runs only once per foreground period, because fgNotification is set right after.
        LOGGER.i("Starting %s as a foreground service.", alexaMediaBrowserService.getClass().getSimpleName());
        fgNotification = notification;
        alexaMediaBrowserService.startForeground(notificationId, notification);

        if (fakeNotificationId > 0) {
            LOGGER.i("notify and then cancel fake media notification id=%d", fakeNotificationId);
            // Posting then cancelling is done only on the devices selected in the constructor.
            notificationManager.notify(fakeNotificationId, notification);
            notificationManager.cancel(fakeNotificationId);
        }

        //Cancel any stop foreground that was scheduled before this start command.
        cancelStopForeground();
        // For the first time around, give ourselves a long reservation time before stopping foreground.
        delayedStopForeground(STOP_FOREGROUND_DELAY_MS_INIT);
    }


    /**
     * Call this initially and when the user interacts with the "keep alive" mechanism to ensure the AlexaMediaBrowserService
     * is started appropriately.
     * @param persistent Whether or not to keep this service alive when no controller is connected.
     */
    public synchronized void managePersistence(boolean persistent) {
        // Repeated calls with the same value are no-ops.
        if (this.persistent == persistent) {
            // no need to change anything
            return;
        }
        this.persistent = persistent;

        if (persistent) {
            LOGGER.i("app is persistent, making sure %s is started as a sticky service.", alexaMediaBrowserService.getClass().getSimpleName());
            this.immediateSticky();
        } else {
            // A scheduled stop only checks persistence when it runs, so turning persistence off
            // while playing leaves it to the stop scheduled once playback ends.
            if (fgNotification == null) {
                // only do this if we currently aren't playing anything.
                delayedStopForeground(STOP_FOREGROUND_DELAY_MS_INIT);
            }
        }
    }

    public synchronized void manageForeground(Notification newFgNotification) {
        // Compared by reference, so a new Notification object with the same content still counts
        // as a change.
        if (fgNotification == newFgNotification) {
            // no need to change anything
            return;
        }

        this.fgNotification = newFgNotification;

        if (newFgNotification != null) {
            LOGGER.i("player is playing, making sure %s is started as a sticky service.", alexaMediaBrowserService.getClass().getSimpleName());
            this.cancelStopForeground();
            // A foreground notification cancels any pending stop before the service is marked
            // sticky.
            this.immediateSticky();
        } else{
            this.delayedStopForeground(STOP_FOREGROUND_DELAY_MS_NOT_PLAYING);
        }
    }

    /**
     * A completed stop runnable is also cleared here, which lets delayedStopForeground schedule
     * again.
     */
    private void cancelStopForeground() {
        if (delayStopForeground != null) {
            // always remove any scheduled stop, since it might not have been executed yet.
            LOGGER.i("Removing scheduled (or completed) %s stop foreground.", alexaMediaBrowserService.getClass().getSimpleName());
            handler.removeCallbacks(delayStopForeground);
            delayStopForeground = null;
        }
    }

    private void immediateSticky() {
        // Posted to the handler so startType runs on the handler's thread.
        handler.post(new Runnable(){
            @Override
            public void run() {
                alexaMediaBrowserService.startType(Service.START_STICKY);
            }
        });
    }

    private void delayedStopForeground(long delay) {
        // The existing runnable is kept even if it already ran, until cancelStopForeground clears
        // it; a second request never extends the delay.
        if (delayStopForeground != null) {
            // If there is a pending (or completed) delayed stop, don't cancel and re-post it for a later time.
            return;
        }

        delayStopForeground = new Runnable() {
            @Override
            public void run() {
                LOGGER.i("Stopping %s as a foreground service.", alexaMediaBrowserService.getClass().getSimpleName());
                // A persistent service stays sticky even after it leaves the foreground.
                if(!persistent) {
                    alexaMediaBrowserService.startType(Service.START_NOT_STICKY);
                }
                fgNotification = null;
                alexaMediaBrowserService.stopForeground(true);
            }
        };
        LOGGER.i("Scheduling %s stop foreground after a delay of [%d] ms.", alexaMediaBrowserService.getClass().getSimpleName(), delay);
        handler.postDelayed(delayStopForeground, delay);
    }

    public void onDestroy() {
        // Remove deferred callback from handler.
        cancelStopForeground();
    }
}
