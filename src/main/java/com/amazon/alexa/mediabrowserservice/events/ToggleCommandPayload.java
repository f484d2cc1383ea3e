package com.amazon.alexa.mediabrowserservice.events;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Payload of a ToggleCommandIssued event: the toggle's name (e.g. SHUFFLE, REPEAT, THUMBSUP) and
 * the action taken on it (SELECT or DESELECT), in the order the players pass them.
 */
public class ToggleCommandPayload extends Payload {
    private final String name;
    private final String action;

    public ToggleCommandPayload(String name, String action) {
        this.name = name;
        this.action = action;
    }

    @Override
    protected void writeContents(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("name").value(name);
        writer.name("action").value(action);
        writer.endObject();
    }
}
