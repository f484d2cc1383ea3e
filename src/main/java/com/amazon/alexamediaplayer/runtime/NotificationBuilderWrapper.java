package com.amazon.alexamediaplayer.runtime;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.amazon.alexamediaplayer.runtime.notification.INotificationBuilderProvider;
import com.amazon.alexamediaplayer.runtime.notification.MediaNotificationManager;
import com.amazon.alexamediaplayer.runtime.notification.NotificationData;

/**
 * Builds media playback notifications.
 */
class NotificationBuilderWrapper implements INotificationBuilderProvider {

    private NotificationCompat.Action mPlayAction;
    private NotificationCompat.Action mPauseAction;
    private NotificationCompat.Action mNextAction;
    private NotificationCompat.Action mPreviousAction;

    private NotificationCompat.Builder notificationBuilder;
    private Context context;
    private String channelId;

    NotificationBuilderWrapper(final Context context, final String channelId) {
        this.context = context;
        this.channelId = channelId;
        final int icon = R.drawable.f_ic_previous_36dp;
        // All four actions have empty titles and are shown only by their icons. Each sends the
        // matching media button event to the session through MediaButtonReceiver.
        mPreviousAction =
                new NotificationCompat.Action(icon, "",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                                context,
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        ));

        mPlayAction = new NotificationCompat.Action(R.drawable.f_ic_play_36dp, "",
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                        context,
                        PlaybackStateCompat.ACTION_PLAY
                ));

        mPauseAction = new NotificationCompat.Action(R.drawable.f_ic_pause_36dp, "",
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                        context,
                        PlaybackStateCompat.ACTION_PAUSE
                ));

        mNextAction = new NotificationCompat.Action(R.drawable.f_ic_next_36dp, "",
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                        context,
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                ));
    }

    /**
     * This method provide a notification builder that has a media style and will show a notification
     * that has a play, pause, next and previous buttons.
     * @param data a NotificationData object to hold the needed information of a certain media item
     * @param trackController a MediaControllerCompat, used to get the playback state and the
     *                         AlexaMediaPlayer session token
     */
    @Override
    public NotificationCompat.Builder provide(final NotificationData data, final MediaControllerCompat trackController) {

        final MediaControllerCompat controller = trackController;

        // Every call builds a new builder, so actions are not added again to an earlier one.
        notificationBuilder = getNotificationBuilder();

        // Action order matters: setShowActionsInCompactView(0, 1, 2) below uses these indices,
        // which map to previous, play/pause and next.
        notificationBuilder
                .setContentIntent(controller.getSessionActivity())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.f_ic_app_alexa_48dp)
                .addAction(mPreviousAction)
                .addAction(data.isPlaying() ? mPauseAction : mPlayAction) // Check if content is playing or paused
                .addAction(mNextAction)
                .setContentTitle(data.getTitle()) // Set Title
                .setContentText(data.getSubtitle()) // Set Artist or Subtitle
                .setLargeIcon(data.getMiniArt()) // Set album art image
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(controller.getSessionToken()) // Track media session token
                        .setShowActionsInCompactView(0, 1, 2) // Show previous, play/pause and next in compact view
                        .setShowCancelButton(false)
                        .setCancelButtonIntent(getStopServiceIntent())
                );

        setNotificationPlaybackState(notificationBuilder, trackController.getPlaybackState());

        return notificationBuilder;
    }

    /**
     * Builds a pending intent to destroy the notification and the service when trigger by the user.
     * @return Built intent containing details.
     */
    private PendingIntent getStopServiceIntent(){
        Intent stopServiceIntent = new Intent(context, NowPlayingService.class);
        stopServiceIntent.setAction("com.amazon.alexaMediaPlayerRuntime.STOP_SERVICE");
        // Request code 99 together with FLAG_UPDATE_CURRENT reuses the same PendingIntent slot on
        // each build. NowPlayingService.onStartCommand recognises this action as a stop request.
        return PendingIntent.getService(context, 99 , stopServiceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Time is set in the notification to show a chronometer while playing.
     * The notification is made ongoing only while playing.
     */
    private void setNotificationPlaybackState(NotificationCompat.Builder notificationBuilder, PlaybackStateCompat playbackState) {
        // A negative position means there is no usable position, so the chronometer is hidden
        // rather than showing a wrong time.
        if (MediaNotificationManager.isPlaying(playbackState) && playbackState.getPosition() >= 0) {
            // setWhen is set to the moment playback would have started, so the chronometer counts
            // up from the current position. For example, if now is 100000 ms and the position is
            // 30000, when is 70000 and the display shows 0:30.
            notificationBuilder
                    .setWhen(System.currentTimeMillis() - playbackState.getPosition())
                    .setShowWhen(true)
                    .setUsesChronometer(true);
        } else {
            notificationBuilder
                    .setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }

        // An ongoing notification can't be swiped away, so it can be dismissed only when playback
        // is not playing.
        notificationBuilder.setOngoing(MediaNotificationManager.isPlaying(playbackState));
    }

    NotificationCompat.Builder getNotificationBuilder() {
        return new NotificationCompat.Builder(context, channelId);
    }

}
