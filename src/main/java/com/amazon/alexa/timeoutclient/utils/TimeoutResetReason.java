package com.amazon.alexa.timeoutclient.utils;

/**
 * Why the client resets its timeout. Resets of one reason are throttled separately from the
 * others.
 */
public enum TimeoutResetReason {
    GENERAL,
    KEYCODE_INTERACTION,
    TOUCH_INTERACTION
}
