/*
 * Checked exception carrying the reason a timestamp string failed validation.
 */
package com.amazon.alexa.datastore.client.utils.time;

public class InvalidTimestampException extends Exception {
    public InvalidTimestampException(String message) {
        super(message);
    }
}
