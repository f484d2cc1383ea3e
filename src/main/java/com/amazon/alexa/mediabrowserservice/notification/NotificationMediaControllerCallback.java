/*
 * Relays controller callbacks to MediaNotificationManager. Playback state and metadata changes are
 * stored and then followed by a refresh, and a destroyed session makes the manager re-read the
 * service's session token.
 */
package com.amazon.alexa.mediabrowserservice.notification;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class NotificationMediaControllerCallback extends MediaControllerCompat.Callback {
    private static final NiceLogger LOGGER = Logger.forClass(NotificationMediaControllerCallback.class);

    protected final MediaNotificationManager mediaNotificationManager;

    public NotificationMediaControllerCallback(MediaNotificationManager mediaNotificationManager) {
        this.mediaNotificationManager = mediaNotificationManager;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        LOGGER.i("playback state changed to %d", state.getState());
        mediaNotificationManager.setPlaybackState(state);
        mediaNotificationManager.updateNotification();
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        mediaNotificationManager.setMetadata(metadata);
        mediaNotificationManager.updateNotification();
    }

    /**
     * Re-reading the token lets the manager drop this controller or bind to a new session before
     * the base handling runs.
     */
    @Override
    public void onSessionDestroyed() {
        mediaNotificationManager.updateSessionToken();
        super.onSessionDestroyed();
    }
}
