package com.amazon.alexamediaplayer.runtime.fsm;

/**
 * Marker interface to indicate that T extends some base state class so that
 * functions, etc that take in a state object can be typed.
 */
public interface State {}
