/*
 * Reacts to media session controller updates. On each playback state change it starts or stops a
 * ProgressPoller, depending on whether the state is STATE_PLAYING. It then reads an optional audio
 * focus state name from the state's extras and passes both to the base class's
 * notifyPlaybackStateChanged. Two named session events become EventBus posts. The public
 * constructor uses the default EventBus and a poller built from the handler, while the
 * package-private one takes both as arguments.
 */
package com.amazon.alexamediaplayer.runtime.mediasession;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexamediaplayer.runtime.BaseMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.PlaybackControlEventsHandler;
import com.amazon.alexamediaplayer.runtime.ProgressPoller;
import com.amazon.alexamediaplayer.runtime.audiofocus.AudioFocusState;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.runtime.util.ResumeTimeOut;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.event.musicalarm.StopDirectiveReceivedEvent;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("WrongConstant")
public class MediaControllerCallback extends BaseMediaControllerCallback {
    private static final NiceLogger LOGGER = Logger.forClass(MediaControllerCallback.class);
    /**
     * The extras carry the focus state as text that must equal an AudioFocusState constant name.
     */
    private static final String AUDIO_FOCUS_STATE_KEY = "AUDIO_FOCUS_STATE";

    private ProgressPoller progressPoller;
    private EventBus eventBus;

    public MediaControllerCallback(PlaybackControlEventsHandler handler) {
        this(EventBus.getDefault(), new ProgressPoller(handler));
    }

    /**
     * Package-private, so a caller in this package can supply its own bus and poller in place of
     * the defaults.
     */
    MediaControllerCallback(EventBus eventBus, ProgressPoller progressPoller) {
        this.eventBus = eventBus;
        this.progressPoller = progressPoller;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        LOGGER.d("onPlaybackStateChanged state %d position %d", state.getState(), state.getPosition());

        // Any state other than STATE_PLAYING, such as paused, buffering or stopped, stops progress
        // polling.
        if (!isPlaying(state.getState())) {
            progressPoller.stop();
        } else {
            progressPoller.start();
        }

        Bundle extras = state.getExtras();
        // Stays null when the extras are missing, the key is absent or the text names no constant;
        // a null focus state is still passed on with the playback state.
        AudioFocusState audioFocusState = null;
        if (extras != null) {
            CharSequence audioFocusStateExtra = extras.getCharSequence(AUDIO_FOCUS_STATE_KEY);
            if (audioFocusStateExtra != null) {
                try {
                    // valueOf needs an exact, case-sensitive match of a constant name; text that
                    // matches none throws IllegalArgumentException, which is only logged.
                    audioFocusState = AudioFocusState.valueOf(audioFocusStateExtra.toString());
                } catch (IllegalArgumentException ex) {
                    LOGGER.e("Invalid AudioFocusState " + audioFocusStateExtra);
                }
            }
        }
        notifyPlaybackStateChanged(audioFocusState, state);
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        LOGGER.d("onMetadataChanged");
    }

    @Override
    public void onSessionEvent(String sessionEvent, Bundle extras) {
        // A string switch compares with equals, so a null sessionEvent would throw
        // NullPointerException before any case is checked.
        switch (sessionEvent) {
            case "com.amazon.alexamediaplayer.mediasession.STOP_DIRECTIVE_RECEIVED_EVENT":
                eventBus.post(new StopDirectiveReceivedEvent());
                break;
            case "com.amazon.alexamediaplayer.mediasession.RESUME_TIMEOUT":
                eventBus.post(new ResumeTimeOut());
                break;
            default:
                // Unknown event names are only logged, and their extras are ignored.
                LOGGER.w("no handler found for sessionEvent %s", sessionEvent);
        }
    }

    private boolean isMediaPlayerTrack(MediaMetadataCompat metadata) {
        String isMediaPlayerCookie = metadata.getString("isMediaPlayerInfo");
        // Boolean.valueOf yields true only for "true" in any letter case, and false for null or
        // any other text.
        return Boolean.valueOf(isMediaPlayerCookie);
    }

    private boolean isPlaying(int state) {
        return state == PlaybackStateCompat.STATE_PLAYING;
    }
}
