package com.amazon.alexamediaplayer.exceptions;

/**
 * The player buffered for longer than it may and gave up.
 */
public class PlayerBufferingTimeoutException extends Exception {

    /**
     * Carries only a message; no track or cause is kept.
     */
    public PlayerBufferingTimeoutException(String detailMessage) {
        super(detailMessage);
    }
}
