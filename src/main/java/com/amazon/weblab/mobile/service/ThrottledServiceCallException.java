package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.MobileWeblabException;

/**
 * The service throttled the request (status 429).
 */
public class ThrottledServiceCallException extends MobileWeblabException {
    /**
     * Carries only a message; callers tell throttling apart by this type.
     */
    public ThrottledServiceCallException(String message) {
        super(message);
    }
}
