package com.amazon.alexa.mediabrowserservice.audiofocus.fsm;

/**
 * Marker interface for {@link FSM} States.
 */
@SuppressWarnings("WeakerAccess")
public interface State {}
