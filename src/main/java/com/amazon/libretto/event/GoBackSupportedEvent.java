package com.amazon.libretto.event;

/**
 * Reports whether the current content lets the user go back.
 */
public class GoBackSupportedEvent {
    private final boolean mGoBackSupported;

    /**
     * True when the current content lets the user go back.
     */
    public GoBackSupportedEvent(boolean goBackSupported) {
        mGoBackSupported = goBackSupported;
    }

    public boolean getGoBackSupported() {
        return mGoBackSupported;
    }
}
