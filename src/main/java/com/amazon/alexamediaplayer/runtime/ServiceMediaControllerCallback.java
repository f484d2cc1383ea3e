/*
 * Decodes an audio focus state from each playback state update and forwards both to listeners
 * through notifyPlaybackStateChanged. The focus state arrives as text in the playback state's
 * extras and must match an AudioFocusState constant name exactly.
 */
package com.amazon.alexamediaplayer.runtime;

import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexamediaplayer.runtime.audiofocus.AudioFocusState;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * Receives playback state changes from the remote media session and broadcasts them to local listeners
 */
public class ServiceMediaControllerCallback extends BaseMediaControllerCallback {
    private final static NiceLogger LOGGER = Logger.forClass(ServiceMediaControllerCallback.class);
    /**
     * The value stored under this key is a constant name as text; for example, the text ABANDONED
     * becomes AudioFocusState.ABANDONED.
     */
    static final String AUDIO_FOCUS_STATE_KEY = "AUDIO_FOCUS_STATE";

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        LOGGER.d("onPlaybackStateChanged state %d position %d", state.getState(), state.getPosition());
        // Stays null when the extras are absent, the key is missing or the name is unknown. The
        // update is still forwarded, and ServiceFocusObserver ignores a null focus state.
        AudioFocusState audioFocusState = null;
        Bundle extras = state.getExtras();
        if (extras != null) {
            CharSequence stateString = extras.getCharSequence(AUDIO_FOCUS_STATE_KEY);
            if (stateString != null) {
                try {
                    // valueOf is case sensitive and throws IllegalArgumentException for text that
                    // names no constant.
                    audioFocusState = AudioFocusState.valueOf(stateString.toString());
                } catch (IllegalArgumentException e) {
                    LOGGER.e("Invalid AudioFocusState " + stateString);
                }
            }
        }

        notifyPlaybackStateChanged(audioFocusState, state);
    }
}
