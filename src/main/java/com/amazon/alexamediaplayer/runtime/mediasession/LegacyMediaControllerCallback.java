/*
 * Relays callbacks from a legacy media session's controller into the runtime. Each playback state
 * change turns a progress poller on or off. It is then forwarded together with an audio focus
 * state read from the state's extras. Named session events become event-bus posts or are passed on
 * to the base class. The stop, resume, destroy and disconnect callbacks start or stop the same
 * poller before delegating. The public constructor wires in the default event bus and a new
 * poller, while the package-private one accepts both directly.
 */
package com.amazon.alexamediaplayer.runtime.mediasession;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexamediaplayer.runtime.BaseMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.ProgressPoller;
import com.amazon.alexamediaplayer.runtime.audiofocus.AudioFocusState;
import com.amazon.alexamediaplayer.runtime.nowplaying.PlaybackControlEventsHandler;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.runtime.util.ResumeTimeOut;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.event.musicalarm.StopDirectiveReceivedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Callback for the media controller of a legacy media session.
 */
@SuppressLint("WrongConstant")
public class LegacyMediaControllerCallback extends BaseMediaControllerCallback {
    private static final NiceLogger LOGGER = Logger.forClass(LegacyMediaControllerCallback.class);
    /**
     * Extras key under which the session may store an AudioFocusState constant name as a
     * CharSequence.
     */
    private static final String AUDIO_FOCUS_STATE_KEY = "AUDIO_FOCUS_STATE";
    private final EventBus eventBus;
    private final ProgressPoller progressPoller;
    /**
     * Used here only as a tag in log lines, to show which service's session a message came from.
     */
    private final String serviceSimpleName;

    /**
     * Instantiates a new Media controller callback. This will also instantiate a progress poller,
     * which will poll for media progress. It will start polling when the play state
     * changes to playing and stop polling when the play state changes to not playing.
     *
     * @param playbackControlEventsHandler The playback control events handler.
     * @param serviceSimpleName The simple-name of the media-session service implementing this class
     */
    public LegacyMediaControllerCallback(PlaybackControlEventsHandler playbackControlEventsHandler,
                                         String serviceSimpleName) {
        // Delegates to the package-private constructor with the process-wide default EventBus and
        // a poller bound to the given handler.
        this(EventBus.getDefault(),
            new ProgressPoller(playbackControlEventsHandler),
            serviceSimpleName);
    }

    /**
     * Takes its collaborators as arguments so a caller in this package can supply its own bus and
     * poller.
     */
    LegacyMediaControllerCallback(final EventBus eventBus,
                                  final ProgressPoller progressPoller,
                                  final String serviceSimpleName) {
        this.eventBus = eventBus;
        this.progressPoller = progressPoller;
        this.serviceSimpleName = serviceSimpleName;
    }

    @Override
    public void onPlaybackStateChanged(final PlaybackStateCompat state) {
        LOGGER.d("[%s] onPlaybackStateChanged state %d position %d", serviceSimpleName, state.getState(), state.getPosition());

        // Every state other than STATE_PLAYING, including paused or buffering, stops polling.
        // Start is called again on every playing update, including repeated ones.
        if (!isPlaying(state.getState())) {
            progressPoller.stop();
        } else {
            progressPoller.start();
        }
        // Stays null when the extras are missing, the key is absent or the name matches no
        // constant; the state change is forwarded in each of these cases.
        AudioFocusState audioFocusState = null;

        final Bundle extras = state.getExtras();
        if (extras != null) {
            final CharSequence audioStateSequence = extras.getCharSequence(AUDIO_FOCUS_STATE_KEY);
            if (audioStateSequence != null) {
                try {
                    // valueOf needs the exact constant name, case included. A name that matches no
                    // constant throws IllegalArgumentException, which is logged here and leaves
                    // the value null.
                    audioFocusState = AudioFocusState.valueOf(audioStateSequence.toString());
                } catch (IllegalArgumentException e) {
                    LOGGER.e("[%s] Invalid AudioFocusState %s", serviceSimpleName, audioStateSequence);
                }
            }
        }
        notifyPlaybackStateChanged(audioFocusState, state);
    }

    @Override
    public void onSessionEvent(String sessionEvent, Bundle extras) {
        LOGGER.i("[%s] onSessionEvent: %s", serviceSimpleName, sessionEvent);
        // Matching is on exact strings. The first two cases post new event objects on the bus;
        // only the third goes through the base-class notification. A null sessionEvent throws
        // NullPointerException when the switch evaluates it.
        switch (sessionEvent) {
            case "com.amazon.alexamediaplayer.mediasession.RESUME_TIMEOUT":
                eventBus.post(new ResumeTimeOut());
                break;
            case "com.amazon.alexamediaplayer.mediasession.STOP_DIRECTIVE_RECEIVED_EVENT":
                eventBus.post(new StopDirectiveReceivedEvent());
                break;
            case "FinishLegacyActivity":
                notifySessionEvent(sessionEvent);
                break;
            // Unrecognised events are only logged and are not forwarded anywhere.
            default:
                LOGGER.w("[%s] no handler found for sessionEvent %s", serviceSimpleName, sessionEvent);
        }
    }

    @Override
    public void onSessionDestroyed() {
        LOGGER.i("[%s] onSessionDestroyed", serviceSimpleName);
        notifySessionDestroyed();
    }

    @Override
    public void onStop() {
        LOGGER.i("[%s] onStop", serviceSimpleName);
        // Polling is stopped before the base class handles the stop.
        progressPoller.stop();
        super.onStop();
    }

    @Override
    public void onResume() {
        LOGGER.i("[%s] onResume", serviceSimpleName);
        progressPoller.start();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        LOGGER.i("[%s] onDestroy", serviceSimpleName);
        progressPoller.stop();
        super.onStop();
    }

    @Override
    public void onDisconnect() {
        LOGGER.i("[%s] onDisconnect", serviceSimpleName);
        progressPoller.stop();
        super.onDisconnect();
    }

    private boolean isMediaPlayerTrack(MediaMetadataCompat mediaMetadataCompat) {
        return Boolean.valueOf(mediaMetadataCompat.getString("isMediaPlayerInfo"));
    }

    private boolean isPlaying(int state) {
        return state == PlaybackStateCompat.STATE_PLAYING;
    }
}
