/*
 * Defines events in the "AudioPlayer" namespace, plus two value types that write playback data as
 * JSON. PlaybackReport writes start and end offsets and, when present, nests a PlaybackAttributes
 * object under its own key. PlaybackAttributes writes name, codec, sampling rate and data rate.
 * Each writeJsonContents emits a complete object with its own begin and end, so a caller nesting
 * one must write the key name just before calling it.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;

public class AudioPlayerEvent extends Event {
    public AudioPlayerEvent(String messageName, Payload payload) {
        // The namespace is fixed, so subclasses supply only the event name and payload.
        super("AudioPlayer", messageName, payload);
    }

    public AudioPlayerEvent(final String eventName) {
        // Events without data get an empty Payload.
        this(eventName, new Payload());
    }

    /**
     * Immutable playback span report: the fields have no setters and are set only in the
     * constructor.
     */
    public static class PlaybackReport {
        private long startOffsetInMilliseconds;
        private long endOffsetInMilliseconds;
        private PlaybackAttributes playbackAttributes;

        /**
         * These key names are static but not final, so assigning them changes the keys every
         * report writes.
         */
        public static String NAME_START_OFFSET_IN_MILLISECONDS = "startOffsetInMilliseconds";
        public static String NAME_END_OFFSET_IN_MILLISECONDS = "endOffsetInMilliseconds";
        public static String NAME_PLAYBACK_ATTRIBUTES = "playbackAttributes";

        public PlaybackReport(long startOffsetInMilliseconds, long endOffsetInMilliseconds, PlaybackAttributes playbackAttributes) {

            this.startOffsetInMilliseconds = startOffsetInMilliseconds;
            this.endOffsetInMilliseconds = endOffsetInMilliseconds;
            this.playbackAttributes = playbackAttributes;
        }

        public long getStartOffsetInMilliseconds() {

            return startOffsetInMilliseconds;
        }

        public long getEndOffsetInMilliseconds() {

            return endOffsetInMilliseconds;
        }

        public PlaybackAttributes getPlaybackAttributes() {

            return playbackAttributes;
        }

        /**
         * For offsets 0 and 15000 with no attributes, this writes
         * {"startOffsetInMilliseconds":0,"endOffsetInMilliseconds":15000}.
         */
        public void writeJsonContents(JsonWriter writer) throws IOException {
            writer
                .beginObject()
                    .name(NAME_START_OFFSET_IN_MILLISECONDS)
                        .value(startOffsetInMilliseconds)
                    .name(NAME_END_OFFSET_IN_MILLISECONDS)
                        .value(endOffsetInMilliseconds);

            // Null attributes omit the key entirely instead of writing a JSON null.
            if (playbackAttributes != null) {
                writer
                    .name(NAME_PLAYBACK_ATTRIBUTES);
                // Called only after name(), because the nested writer opens and closes its own
                // object.
                playbackAttributes.writeJsonContents(writer);
            }

            writer
                .endObject();
        }
    }

    /**
     * Immutable description of the stream being played, written as a nested JSON object.
     */
    public static class PlaybackAttributes {
        private String name;
        private String codec;
        private long samplingRateInHertz;
        private long dataRateInBitsPerSecond;

        public static final String NAME_NAME = "name";
        public static final String NAME_CODEC = "codec";
        public static final String NAME_SAMPLING_RATE_IN_HERTZ = "samplingRateInHertz";
        public static final String NAME_DATA_RATE_IN_BITS_PER_SECOND = "dataRateInBitsPerSecond";

        public PlaybackAttributes(String name, String codec, long samplingRateInHertz, long dataRateInBitsPerSecond) {
            this.name = name;
            this.codec = codec;
            this.samplingRateInHertz = samplingRateInHertz;
            this.dataRateInBitsPerSecond = dataRateInBitsPerSecond;
        }

        public String getName() {

            return name;
        }

        public String getCodec() {

            return codec;
        }

        public long getSamplingRateInHertz() {

            return samplingRateInHertz;

        }

        public long getDataRateInBitsPerSecond() {

            return dataRateInBitsPerSecond;
        }

        /**
         * Android's JsonWriter writes a null String as JSON null, so a missing name or codec still
         * produces its key; for example ("a","b",44100,128000) yields all four keys with those
         * values.
         */
        public void writeJsonContents(JsonWriter writer) throws IOException {
            writer
                    .beginObject()
                    .name(NAME_NAME)
                        .value(name)
                    .name(NAME_CODEC)
                        .value(codec)
                    .name(NAME_SAMPLING_RATE_IN_HERTZ)
                        .value(samplingRateInHertz)
                    .name(NAME_DATA_RATE_IN_BITS_PER_SECOND)
                        .value(dataRateInBitsPerSecond)
                    .endObject();
        }
    }

}
