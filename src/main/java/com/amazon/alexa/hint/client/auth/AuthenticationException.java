package com.amazon.alexa.hint.client.auth;

/**
 * Thrown when no signed-in account can authenticate a hint request.
 */
public class AuthenticationException extends Exception {
    public AuthenticationException(final String message) {
        super(message);
    }
}
