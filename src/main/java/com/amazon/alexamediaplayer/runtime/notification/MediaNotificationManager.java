package com.amazon.alexamediaplayer.runtime.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;

import com.amazon.alexamediaplayer.runtime.AbstractMediaService;
import com.amazon.alexamediaplayer.runtime.activity.BaseActivityLifecycleCallbacks;
import com.amazon.alexamediaplayer.runtime.audiofocus.AudioFocusState;
import com.amazon.alexamediaplayer.runtime.fsm.FSM;
import com.amazon.alexamediaplayer.runtime.fsm.StateTransitionCallback;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * This class represents the notification manager. It listens to audio focus state transitions
 * and then updates the media notification accordingly.
 */
public class MediaNotificationManager extends BaseActivityLifecycleCallbacks implements
        StateTransitionCallback<AudioFocusState> {
    private static final NiceLogger LOGGER = Logger.forClass(MediaNotificationManager.class);
    public static final int NOTIFICATION_ID = 412;

    protected final INotificationBuilderProvider notificationBuilderProvider;
    /**
     * The service used to start and stop the foreground notification.
     */
    private final AbstractMediaService mediaService;

    protected final NotificationManager notificationManager;
    protected NotificationData currentNotificationData;
    /**
     * Latest known metadata and playback state, used to build the notification.
     */
    protected MediaMetadataCompat metadata;
    protected PlaybackStateCompat playbackState;
    protected boolean pausedForUnmixable;
    protected MediaControllerCompat mediaController;
    MediaSessionCompat.Token sessionToken;
    long notificationTimeout;

    /**
     * This represent whether the MediaNotificationManager has called the startForeground in the
     * AbstractMediaService.
     */
    boolean started = false;
    private MediaControllerCompat.Callback mediaControllerCallback;

    MediaNotificationManager(Application application,
                             INotificationBuilderProvider notificationBuilderProvider,
                             AbstractMediaService mediaService,
                             NotificationManager notificationManager,
                             long notificationTimeout) {
        this.mediaService = mediaService;
        this.notificationManager = notificationManager;
        this.notificationTimeout = notificationTimeout;
        this.notificationBuilderProvider = notificationBuilderProvider;
        new NotificationChannelCreator(notificationManager).create(application.getApplicationContext());
    }

    public MediaNotificationManager(Application application,
                                    INotificationBuilderProvider notificationBuilderProvider,
                                    AbstractMediaService mediaService,
                                    long notificationTimeout) {
        this(application,
                notificationBuilderProvider,
                mediaService,
                (NotificationManager) mediaService.getSystemService(Context.NOTIFICATION_SERVICE),
                notificationTimeout);
    }

    /**
     * This is the main method that starts or updates the {@link NotificationManager} based on the {@link NotificationData}
     * constructed from the current metadata and playback state.
     */
    public void updateNotification() {
        if (!started) {
            start();
        } else {
            update();
        }
    }

    /**
     * First call only: reads metadata and playback state straight from the controller, since the
     * cached fields may not be set yet. Without a controller nothing is posted and started stays
     * false, so the next call retries start.
     */
    private void start() {
        if (mediaController == null) {
            LOGGER.wtf("MediaController not set, cant create the notification");
            return;
        }
        metadata = mediaController.getMetadata();
        playbackState = mediaController.getPlaybackState();
        // A paused or stopped session with no unmixable pause gets no notification and no
        // foreground start; started stays false.
        if (inCancelNotificationState()) {
            LOGGER.d("Notifications are in canceled state");
            return;
        }

        currentNotificationData = NotificationData.constructFrom(isPlaying(playbackState), pausedForUnmixable, metadata);
        NotificationCompat.Builder builder = this.notificationBuilderProvider.provide(currentNotificationData, mediaController);
        Notification notification = builder.build();
        // Foreground is entered before the notify call, and started is set only after both
        // succeed.
        mediaService.onStartForeground(NOTIFICATION_ID, notification);
        notificationManager.notify(NOTIFICATION_ID, notification);
        LOGGER.d("service is foregrounded and notification is posted");
        started = true;
    }

    private void update() {
        // Uses the cached fields, which the controller callback keeps current, not a fresh read
        // from the controller.
        NotificationData notificationDataToPost = NotificationData.constructFrom(isPlaying(playbackState), pausedForUnmixable, metadata);
        // no changes, no need to update
        if (notificationDataToPost.equals(currentNotificationData)) {
            return;
        }
        LOGGER.d("notification metadata: %s", notificationDataToPost.toString());
        NotificationCompat.Builder builder = this.notificationBuilderProvider.provide(notificationDataToPost, mediaController);
        // If we are in a cancel notification state, we have to cancel the notification and move out of foreground
        if (inCancelNotificationState()) {
            // A timeout of zero means remove the notification at once instead of letting it time
            // out.
            if (notificationTimeout == 0) {
                cancelNotification();
                return;
            }
            // The notification is still posted below, but with a timeout set, and the service
            // leaves the foreground so it can be dismissed.
            delayedCancelNotification(builder);
        } else {
            // Only stored when not cancelling; in the cancel path the data stays null so the next
            // change always reposts.
            currentNotificationData = notificationDataToPost;
        }
        try {
            notificationManager.notify(NOTIFICATION_ID, builder.build());
            LOGGER.d("posted an updated notification");
        } catch (RuntimeException e) {
            // Posting can fail with a runtime exception; log it instead of crashing
            LOGGER.wtf(e, "Failed to update notification.");
        }
    }

    private void delayedCancelNotification(NotificationCompat.Builder builder) {
        LOGGER.i("Allow notification to time out");
        stopForeground();
        //current notification data should be cleared out since other wise update may not fire.
        currentNotificationData = null;
        builder.setTimeoutAfter(notificationTimeout);
    }

    /**
     * Paused, stopped or none counts as cancel, except a pause forced by an unmixable focus
     * holder, which keeps the notification.
     */
    protected boolean inCancelNotificationState() {
        return isStopped(playbackState) && !pausedForUnmixable;
    }

    /**
     * started is reset so the next updateNotification goes through start and re-enters the
     * foreground.
     */
    void stopForeground() {
        mediaService.onStopForeground(true /*canBeRemoved*/);
        started = false;
    }

    /**
     * Updates the {@link MediaSessionCompat.Token} token in order to create
     * media controller.
     */
    public void updateSessionToken() {
        MediaSessionCompat.Token freshToken = mediaService.getSessionToken();
        // Re-create the media controller only when the session token has changed
        if ((sessionToken == null && freshToken != null) ||
                (sessionToken != null && !sessionToken.equals(freshToken))) {
            if (mediaController != null) {
                mediaController.unregisterCallback(mediaControllerCallback);
            }
            // When the fresh token is null the old controller stays referenced but without the
            // callback.
            sessionToken = freshToken;
            if (sessionToken != null) {
                try {
                    mediaController = new MediaControllerCompat(mediaService, sessionToken);
                    mediaController.registerCallback(mediaControllerCallback);
                } catch (RemoteException e) {
                    LOGGER.wtf("Couldn't create MediaController for NotificationManager due to RemoteException");
                }
            }
        }
    }

    @Override
    public void onTransition(FSM.Transition<AudioFocusState> transition) {
        AudioFocusState state = transition.getTo();
        LOGGER.d("AudioFocus state transitioning to: %s", state);
        // Recorded before the update so inCancelNotificationState sees the current focus state.
        pausedForUnmixable = state == AudioFocusState.PAUSED_FOR_UNMIXABLE;
        // Don't update the notification while paused for an unmixable focus holder
        if (!pausedForUnmixable) {
            updateNotification();
        }
    }

    public void setMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
    }

    public MediaMetadataCompat getMetadata() {
        return this.metadata;
    }

    public void setPlaybackState(PlaybackStateCompat state) {
        this.playbackState = state;
    }

    /**
     * The session token check runs here so the callback is registered on any controller created
     * from now on.
     */
    public void setNotificationMediaControllerCallback(MediaControllerCompat.Callback callback) {
        mediaControllerCallback = callback;
        updateSessionToken();
    }

    public void onCreate() {
    }

    public void onDestroy() {
        LOGGER.i("onDestroy");
        cancelNotification();
    }

    /**
     * Can be called when not started; it still stops foreground and cancels the posted id.
     */
    public void cancelNotification() {
        LOGGER.i("Cancelling notification.");
        stopForeground();
        //current notification data should be cleared out since other wise update will not fire.
        currentNotificationData = null;

        try {
            notificationManager.cancel(NOTIFICATION_ID);
            LOGGER.d("service is backgrounded and notification is cancelled");
        } catch (IllegalArgumentException ex) {
            LOGGER.wtf("Couldn't cancel the notification " + ex);
        }
    }

    public static boolean isPlaying(PlaybackStateCompat state) {
        // Buffering counts as playing, so the notification shows the playing form while loading.
        return state != null &&
                (state.getState() == PlaybackStateCompat.STATE_PLAYING || state.getState() == PlaybackStateCompat.STATE_BUFFERING);
    }

    /**
     * Returns true if {@param state} is paused, stopped or none.
     */
    public static boolean isStopped(PlaybackStateCompat state) {
        return state != null && (state.getState() == PlaybackStateCompat.STATE_PAUSED
                || state.getState() == PlaybackStateCompat.STATE_STOPPED
                || state.getState() == PlaybackStateCompat.STATE_NONE);
    }
}
