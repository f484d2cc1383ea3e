/*
 * Serializes an audio player event payload as one JSON object with an optional token, an offset
 * that is never negative, and optional playback attributes. The constructors chain down to the
 * four-argument one, defaulting to a null token, offset 0 and null attributes. writeContents opens
 * and closes the object around write, which emits only the fields, so a subclass can override
 * write and call it to add more fields.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;

public class AudioPlayerEventPayload extends Payload {
    private static final String TOKEN = "token";
    private static final String OFFSET_IN_MILLISECONDS = "offsetInMilliseconds";
    private static final String PLAYBACK_ATTRIBUTES = "playbackAttributes";

    protected final String token;
    protected final long offsetInMilliseconds;
    protected final AudioPlayerEvent.PlaybackAttributes playbackAttributes;

    public AudioPlayerEventPayload() {
        this(null);
    }

    public AudioPlayerEventPayload(String token) {
        this(token, 0);
    }

    public AudioPlayerEventPayload(String token, long offsetInMilliseconds) {
        this(token, offsetInMilliseconds, null);
    }

    public AudioPlayerEventPayload(String token, long offsetInMilliseconds, AudioPlayerEvent.PlaybackAttributes playbackAttributes) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
        this.playbackAttributes = playbackAttributes;
    }

    protected void write(JsonWriter writer) throws IOException {
        // A null token omits the key rather than writing null.
        if (token != null) {
            writer.name(TOKEN).value(token);
        }

        // Negative offsets are written as 0; for example, -250 becomes 0 and 1200 stays 1200. The
        // offset key is always present.
        long offsetMs = offsetInMilliseconds >= 0 ? offsetInMilliseconds : 0;
        writer.name(OFFSET_IN_MILLISECONDS).value(offsetMs);

        if (playbackAttributes != null) {
            writer.name(PLAYBACK_ATTRIBUTES);
            playbackAttributes.writeJsonContents(writer);
        }
    }

    @Override
    public void writeContents(JsonWriter writer) throws IOException {
        writer.beginObject();
            // write must run inside an open object because it emits bare name/value pairs.
            write(writer);
        writer.endObject();
    }
}
