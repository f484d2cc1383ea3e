/*
 * Checked exception carrying an optional message and cause, each constructor passing them
 * unchanged to Exception.
 */
package com.amazon.weblab.mobile.model;

public class MobileWeblabException extends Exception {
    public MobileWeblabException() {

    }

    public MobileWeblabException(String message) {

            super(message);

    }

    public MobileWeblabException(Throwable cause) {

            super(cause);

    }

    public MobileWeblabException(String message, Throwable cause) {

            super(message, cause);

    }
}
