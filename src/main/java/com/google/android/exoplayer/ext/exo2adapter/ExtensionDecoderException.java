package com.google.android.exoplayer.ext.exo2adapter;

/**
 * Thrown when an extension decoder cannot be created or fails to decode.
 */
public class ExtensionDecoderException extends Exception {

    public ExtensionDecoderException(String message) {
        super(message);
    }
}
