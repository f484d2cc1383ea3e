/*
 * Adapts player-controller callbacks to the audio player and music alarm extension service. When a
 * player is selected, its media controller and callback are handed to the service. Later
 * playback-state, progress and session-event notifications are forwarded to the same service. Only
 * the snooze session event is mapped to an action; other events are logged and dropped.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexamediaplayer.runtime.BaseMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.BasePlayerController;
import com.amazon.alexamediaplayer.runtime.apl.APLMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class AudioPlayerExtensionController extends BasePlayerController {

    private static final NiceLogger LOGGER = Logger.forClass(AudioPlayerExtensionController.class);

    private static final String EMPTY = "";

    private final AudioPlayerAndMusicAlarmExtensionService service;

    public AudioPlayerExtensionController(AudioPlayerAndMusicAlarmExtensionService service) {
        this.service = service;
    }

    @Override
    public void onPlayerSelected(MediaControllerCompat mediaController,
                                 BaseMediaControllerCallback callback) {
        LOGGER.d("onPlayerSelected [%s]", mediaController.getPackageName());

        service.setMediaController(mediaController);
        // The callback is cast to APLMediaControllerCallback, so a callback of any other type
        // makes this throw ClassCastException.
        service.setAPLMediaControllerCallback((APLMediaControllerCallback)callback);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) {
        service.onPlaybackStateChanged(playbackStateCompat);
    }

    @Override
    public void onSessionEvent(String event) {
        // Matches the exact event string; any other value, including a differently cased one,
        // falls to the warning below.
        switch (event) {
            case "com.amazon.alexamediaplayer.musicalarms.SNOOZE_TYPE":
                service.sendMusicAlarmOnSnoozedEvent();
                break;
            default:
                LOGGER.w("No handler found for sessionEvent " + event);
        }
    }

    @Override
    public void onUpdateProgress(long duration) {
        service.onUpdateProgress(duration);
    }
}
