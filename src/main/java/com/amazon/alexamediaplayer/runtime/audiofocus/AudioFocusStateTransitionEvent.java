package com.amazon.alexamediaplayer.runtime.audiofocus;

import com.amazon.alexamediaplayer.runtime.fsm.FSM;

/**
 * Event describing a transition between {@link AudioFocusState} values.
 */
public class AudioFocusStateTransitionEvent {

    /**
     * The state transition.
     */
    private final FSM.Transition<AudioFocusState> audioFocusStateTransition;

    /**
     * Constructor that takes the state transition as a parameter.
     *
     * @param audioFocusStateTransition the state transition
     */
    public AudioFocusStateTransitionEvent(FSM.Transition<AudioFocusState> audioFocusStateTransition) {
        // The transition is held as given and returned unchanged; this event adds no data of its
        // own.
        this.audioFocusStateTransition = audioFocusStateTransition;
    }

    /**
     * Get the audio focus state transition associated with this event.
     *
     * @return the audio focus state transition
     */
    public FSM.Transition<AudioFocusState> getAudioFocusStateTransition() {
        return audioFocusStateTransition;
    }
}
