package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.MobileWeblabException;

/**
 * The service answered with a 5xx status.
 */
public class InternalServerErrorException extends MobileWeblabException {
    /**
     * Only a message is kept; the status code is not.
     */
    public InternalServerErrorException(String message) {
        super(message);
    }
}
