/*
 * Keeps one media notification, id 412, in step with a media session's playback state and metadata
 * and with audio focus changes. Callers store state through setPlaybackState and setMetadata,
 * usually from the registered controller callback, and then call updateNotification. On the first
 * pass that runs start, which enters the foreground; after that it runs update, which reposts only
 * when the newly built NotificationData differs from the last one posted. onTransition reacts to
 * audio focus moves by sending a launch intent, tracking pausedForUnmixable, refreshing and, on
 * ABANDONED, cancelling. A controller exists only once updateSessionToken has seen a session
 * token.
 */
package com.amazon.alexa.mediabrowserservice.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.amazon.alexa.mediabrowserservice.AlexaMediaBrowserService;
import com.amazon.alexa.mediabrowserservice.audiofocus.AudioFocusState;
import com.amazon.alexa.mediabrowserservice.audiofocus.fsm.FSM;
import com.amazon.alexa.mediabrowserservice.audiofocus.fsm.StateTransitionCallback;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.List;

public class MediaNotificationManager implements StateTransitionCallback<AudioFocusState> {
    private static final NiceLogger LOGGER = Logger.forClass(MediaNotificationManager.class);

    /**
     * Static and shared by every instance; it starts with a default package, and
     * getLaunchActivityComponent swaps in the receiver's process name once a lookup finds one.
     */
    private static ComponentName launchActivityComponent =
            new ComponentName("com.amazon.bishop", "com.amazon.alexamediaplayer.runtime.broadcastreceiver.MediaReceivers$LaunchActivity");
    /**
     * Null means no lookup has run yet, empty means a lookup found no usable receiver, and any
     * other value is the receiver's process name.
     */
    private static String launchActivityPackageName;

    private final AlexaMediaBrowserService mediaService;
    protected final NotificationManager notificationManager;
    /**
     * Passed to setTimeoutAfter in milliseconds when playback enters a cancel state; zero makes
     * update cancel the notification at once instead.
     */
    long notificationTimeout;
    protected final INotificationBuilderProvider notificationBuilderProvider;
    private MediaControllerCompat.Callback mediaControllerCallback;
    protected MediaMetadataCompat metadata;
    protected PlaybackStateCompat playbackState;
    protected MediaControllerCompat mediaController;
    MediaSessionCompat.Token sessionToken;
    /**
     * Set to true only at the end of a successful start; stopForeground clears it, so the next
     * updateNotification goes through start again.
     */
    boolean started = false;
    /**
     * Last snapshot posted; update compares against it to skip identical reposts. It is null after
     * a cancel, and tryCancelNotificationAndStopForeground treats non-null as a notification being
     * up.
     */
    protected NotificationData currentNotificationData;
    /**
     * Written by every onTransition; while true, a paused, stopped or none playback state does not
     * count as a cancel state.
     */
    protected boolean pausedForUnmixable;
    private Context context;
    private boolean isFireTV = false;

    public MediaNotificationManager(
            Context context,
            INotificationBuilderProvider notificationBuilderProvider,
            AlexaMediaBrowserService musicService,
            NotificationManager notificationManager,
            long defaultTimeout) {
        this.context = context;
        this.mediaService = musicService;
        this.notificationManager = notificationManager;
        this.notificationTimeout = defaultTimeout;
        this.notificationBuilderProvider = notificationBuilderProvider;
        // The channel must exist before start posts anything; the creator skips pre-O devices and
        // an existing channel.
        new NotificationChannelCreator(notificationManager)
                .create(context);
        final PackageManager manager = context.getPackageManager();
        isFireTV = manager.hasSystemFeature("amazon.hardware.fire_tv");
    }

    /**
     * Both null and empty re-run the broadcast query on every call, so a receiver installed later
     * is still found; the null check below only keeps the wtf log to the first failed lookup.
     */
    public static ComponentName getLaunchActivityComponent(Context context) {
        // An empty package name means the lookup already ran without finding a receiver.
        if (TextUtils.isEmpty(launchActivityPackageName)) {
            Intent launchActivityIntent = new Intent("com.amazon.alexamediaplayer.runtime.LAUNCH_ACTIVITY");
            PackageManager packageManager = context.getPackageManager();

            List<ResolveInfo> launchActivityComponents = packageManager.queryBroadcastReceivers(launchActivityIntent, 0);
            if (launchActivityComponents != null && !launchActivityComponents.isEmpty()) {
                // Only the first match is used even when several are found, and its process name
                // is taken as the package.
                ResolveInfo resolveInfo = launchActivityComponents.get(0);
                if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.processName != null) {
                    if (launchActivityComponents.size() > 1) {
                        LOGGER.wtf("More than one broadcast receivers for %s found", "com.amazon.alexamediaplayer.runtime.LAUNCH_ACTIVITY");
                    }
                    launchActivityPackageName = resolveInfo.activityInfo.processName;
                }
            }

            if (!TextUtils.isEmpty(launchActivityPackageName)) {
                LOGGER.i("Found broadcast receiver for %s from %s", "com.amazon.alexamediaplayer.runtime.LAUNCH_ACTIVITY", launchActivityPackageName);
                // Keeps the default component's class name and replaces only the package.
                launchActivityComponent = new ComponentName(launchActivityPackageName, launchActivityComponent.getClassName());
            } else {
                if (null == launchActivityPackageName) {
                    LOGGER.wtf("No broadcast receivers for %s found", "com.amazon.alexamediaplayer.runtime.LAUNCH_ACTIVITY");
                }
                launchActivityPackageName = "";
            }
        }
        return launchActivityComponent;
    }

    public void onCreate() {
    }

    /**
     * RuntimeExceptions are logged and swallowed, so a failed refresh never propagates into the
     * controller callback or focus transition that triggered it.
     */
    public void updateNotification() {
        try {
            if (!started) {
                start();
                return;
            }
            update();
        } catch (RuntimeException e) {
            LOGGER.e("Failed to update notification", e);
        }
    }

    /**
     * Needs mediaController; without it nothing is posted and started stays false. Foreground is
     * entered with a blank notification before the controller's state is read. If that state is a
     * cancel state, foreground is dropped again and started stays false; otherwise the real
     * notification replaces the blank one under the same id.
     */
    private void start() {
        LOGGER.i("Start service playback state [%s]", playbackState);
        if (mediaController == null) {
            LOGGER.wtf("MediaController not set, cant create the notification");
            return;
        }

        // Null metadata gives a snapshot with null title, subtitle and art.
        currentNotificationData = NotificationData.constructFrom(/* isPlaying= */ false, /* pausedForUnmixable= */ false, /* metadata= */ null);
        Notification startupNotification =
                notificationBuilderProvider.provide(currentNotificationData, mediaController).build();
        mediaService.onStartForeground(412, startupNotification);

        // Values pulled from the controller replace whatever the setters stored earlier.
        metadata = mediaController.getMetadata();
        playbackState = mediaController.getPlaybackState();

        if (inCancelNotificationState()) {
            LOGGER.d("Notifications are in canceled state");
            stopForeground();
            return;
        }
        currentNotificationData =
                NotificationData.constructFrom(isPlaying(playbackState), pausedForUnmixable, metadata);
        Notification notification =
                notificationBuilderProvider.provide(currentNotificationData, mediaController).build();

        notificationManager.notify(412, notification);
        LOGGER.d("service is foregrounded and notification is posted");
        started = true;
    }

    /**
     * Example: with the same title, artist, art, playing flag and unmixable flag as the last post,
     * nothing is built or posted. In a cancel state with a nonzero timeout, the data is posted
     * once more with a timeout and currentNotificationData is cleared, so the next call posts
     * again.
     */
    private void update() {
        LOGGER.i("Update notification [%s]", playbackState);
        NotificationData notificationData =
                NotificationData.constructFrom(isPlaying(playbackState), pausedForUnmixable, metadata);
        if (notificationData.equals(currentNotificationData)) {
            return;
        }

        NotificationCompat.Builder notificationBuilder =
                notificationBuilderProvider.provide(notificationData, mediaController);

        if (inCancelNotificationState()) {
            // Zero timeout removes the notification immediately and posts nothing.
            if (notificationTimeout == 0) {
                cancelNotification();
                return;
            }

            // This also drops foreground and clears started, so the next updateNotification goes
            // back through start.
            delayedCancelNotification(notificationBuilder);
        } else {
            // Stored only outside a cancel state, so a timed-out post is never treated as current.
            currentNotificationData = notificationData;
        }

        notificationManager.notify(412, notificationBuilder.build());
        LOGGER.d("posted an updated notification");
    }

    private void delayedCancelNotification(NotificationCompat.Builder notificationBuilder) {
        LOGGER.i("Allow notification to time out");
        stopForeground();
        currentNotificationData = null;

        notificationBuilder.setTimeoutAfter(notificationTimeout);
    }

    /**
     * Example: STATE_PAUSED with pausedForUnmixable false is a cancel state, and with
     * pausedForUnmixable true it is not. STATE_ERROR always is, and a null state never is.
     */
    protected boolean inCancelNotificationState() {
        return (isErrored(playbackState))
                || (isStopped(playbackState) && !pausedForUnmixable);
    }

    void stopForeground() {
        mediaService.onStopForeground(false);
        started = false;
    }

    /**
     * The controller is rebuilt only when the token changes: null to non-null, or a non-null token
     * to a different or null one. An unchanged token leaves the registered callback as it is.
     */
    public void updateSessionToken() {
        MediaSessionCompat.Token freshToken = mediaService.getSessionToken();

        if ((sessionToken == null && freshToken != null)
                ||
                (sessionToken != null && !sessionToken.equals(freshToken))) {
            if (mediaController != null) {
                // Unregisters the old callback first so the replaced controller stops driving this
                // manager.
                mediaController.unregisterCallback(mediaControllerCallback);
            }

            sessionToken = freshToken;

            // The stored mediaControllerCallback is registered on the new controller, so it should
            // be set before this runs.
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

    /**
     * A launch intent is sent when focus becomes ACTIVE from anything but DUCKED or
     * PAUSED_FOR_UNMIXABLE, or DUCKED from ABANDONED. Example: ABANDONED to ACTIVE sends it;
     * DUCKED to ACTIVE does not.
     */
    @Override
    public void onTransition(FSM.Transition<AudioFocusState> transition) {
        AudioFocusState from = transition.getFrom();
        AudioFocusState to = transition.getTo();

        LOGGER.d("AudioFocus state transitioning from: %s to: %s", from, to);
        if ((to == AudioFocusState.ACTIVE && from != AudioFocusState.DUCKED && from != AudioFocusState.PAUSED_FOR_UNMIXABLE) ||
                (to == AudioFocusState.DUCKED && from == AudioFocusState.ABANDONED)) {
            Intent intentLaunchActivity = new Intent("com.amazon.alexamediaplayer.runtime.LAUNCH_ACTIVITY");
            // This call runs the lookup that fills launchActivityPackageName, which the component
            // set below depends on; the component set here is then overwritten.
            intentLaunchActivity.setComponent(getLaunchActivityComponent(context));
            ComponentName launchActivity =
                    new ComponentName(context, mediaService.getClass().getName());
            LOGGER.i("send launch activity intent %s to %s", launchActivity, launchActivityPackageName);
            // The extra names this service's class within the context's own package.
            intentLaunchActivity.putExtra(Intent.EXTRA_COMPONENT_NAME, launchActivity);
            intentLaunchActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentLaunchActivity.setComponent(new ComponentName(launchActivityPackageName, getTargetService(launchActivityPackageName)));
            context.startService(intentLaunchActivity);
        }
        // Recomputed on every transition, so leaving PAUSED_FOR_UNMIXABLE clears the flag.
        pausedForUnmixable = (to == AudioFocusState.PAUSED_FOR_UNMIXABLE);

        // While paused for an unmixable source the notification is left as it is.
        if (!pausedForUnmixable) {
            updateNotification();
        }

        // On ABANDONED the refresh above runs first, then the notification is removed.
        if (to == AudioFocusState.ABANDONED) {
            LOGGER.i("Cancelling notification as audio focus state is ABANDONED.");
            cancelNotification();
        }
    }

    /**
     * Only the exact ftv package maps to NowPlayingService; any other value, including empty, maps
     * to BishopService.
     */
    public String getTargetService(String packageName) {
        return "com.amazon.alexamediaplayer.runtime.ftv".equals(packageName)
                ? "com.amazon.alexamediaplayer.runtime.NowPlayingService" : "com.amazon.bishop.service.BishopService";
    }

    public void setMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
    }

    public MediaMetadataCompat getMetadata() {
        return this.metadata;
    }

    public void setPlaybackState(PlaybackStateCompat playbackState) {
        this.playbackState = playbackState;
    }

    /**
     * The callback is stored before the token check so a newly built controller registers it.
     */
    public void setNotificationMediaControllerCallback(MediaControllerCompat.Callback callback) {
        this.mediaControllerCallback = callback;
        updateSessionToken();
    }

    /**
     * Cancels only if a notification is current, then detaches the callback from the controller.
     */
    public void onDestroy() {
        tryCancelNotificationAndStopForeground();

        if (mediaController != null && mediaControllerCallback != null) {
            mediaController.unregisterCallback(mediaControllerCallback);
        }
    }

    /**
     * Foreground is dropped and the snapshot cleared even if the cancel call throws
     * IllegalArgumentException, which is logged.
     */
    public void cancelNotification() {
        LOGGER.i("Cancelling notification.");
        stopForeground();
        currentNotificationData = null;
        try {
            notificationManager.cancel(412);
            LOGGER.d("service is backgrounded and notification is cancelled");
        } catch (IllegalArgumentException iae) {
            LOGGER.wtf("Couldn't cancel the notification " + iae);
        }
    }

    /**
     * Returns true only when a current snapshot existed and was cancelled.
     */
    public boolean tryCancelNotificationAndStopForeground() {
        if (currentNotificationData != null) {
            cancelNotification();
            return true;
        }

        return false;
    }

    /**
     * Buffering counts as playing, so a track that is still loading shows as playing.
     */
    public static boolean isPlaying(PlaybackStateCompat state) {
        return (state != null) && ((state.getState() == PlaybackStateCompat.STATE_PLAYING)
                || (state.getState() == PlaybackStateCompat.STATE_BUFFERING));
    }

    public static boolean isStopped(PlaybackStateCompat state) {
        return (state != null)
                && ((state.getState() == PlaybackStateCompat.STATE_PAUSED)
                || (state.getState() == PlaybackStateCompat.STATE_STOPPED)
                || (state.getState() == PlaybackStateCompat.STATE_NONE));
    }

    public static boolean isErrored(PlaybackStateCompat state) {
        return (state != null) && (state.getState() == PlaybackStateCompat.STATE_ERROR);
    }
}
