package com.amazon.alexamediaplayer.runtime.audiofocus;

import com.amazon.alexamediaplayer.runtime.fsm.State;

/**
 * The states of audio focus kept by the now playing service.
 */
public enum AudioFocusState implements State {
    /**
     * Each constant is a state of the audio focus state machine.
     */
    PAUSED,
    PAUSED_FOR_UNMIXABLE,
    DUCKED,
    ABANDONED,
    ACTIVE
}
