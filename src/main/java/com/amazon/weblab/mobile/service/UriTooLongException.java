package com.amazon.weblab.mobile.service;

/**
 * Wrapper for when the URI submitted to the server is too long to parse.
 */
class UriTooLongException extends RuntimeException {

    /**
     * Holds the length measured locally, even when the exception comes from a 414 reply from the
     * server.
     */
    private int uriLength;

    UriTooLongException(String message, int uriLength) {
        super(message);
        this.uriLength = uriLength;
    }
}
