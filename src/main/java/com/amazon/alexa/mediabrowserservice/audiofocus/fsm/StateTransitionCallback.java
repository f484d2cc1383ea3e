/*
 * Callback that an FSM calls with each transition it makes.
 */
package com.amazon.alexa.mediabrowserservice.audiofocus.fsm;

public interface StateTransitionCallback<T extends State> {

    void onTransition(FSM.Transition<T> fromStateToNewState);
}
