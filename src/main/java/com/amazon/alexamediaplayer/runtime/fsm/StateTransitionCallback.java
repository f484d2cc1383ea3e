/*
 * Callback that FSM calls with each new transition after storing it.
 */
package com.amazon.alexamediaplayer.runtime.fsm;

public interface StateTransitionCallback<T extends State> {
    void onTransition(FSM.Transition<T> transition);
}
