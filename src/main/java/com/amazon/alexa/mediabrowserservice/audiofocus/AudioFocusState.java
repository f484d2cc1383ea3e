/*
 * The five audio focus states an FSM of this type moves between.
 */
package com.amazon.alexa.mediabrowserservice.audiofocus;

import com.amazon.alexa.mediabrowserservice.audiofocus.fsm.State;

public enum AudioFocusState implements State {

    PAUSED,
    PAUSED_FOR_UNMIXABLE,
    DUCKED,
    ABANDONED,
    ACTIVE
}
