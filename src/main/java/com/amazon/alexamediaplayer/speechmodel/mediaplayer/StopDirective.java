/*
 * A Stop directive that parses nothing. fromJson only wraps the payload string, so it never
 * throws, even on malformed JSON.
 */
package com.amazon.alexamediaplayer.speechmodel.mediaplayer;

/**
 * Stops the item that plays.
 */
public class StopDirective extends MediaPlayerDirective {
    public static final String NAME = "Stop";

    public StopDirective(String payload) {
        super(NAME, payload);
    }

    public static StopDirective fromJson(String payload) {
        return new StopDirective(payload);
    }
}
