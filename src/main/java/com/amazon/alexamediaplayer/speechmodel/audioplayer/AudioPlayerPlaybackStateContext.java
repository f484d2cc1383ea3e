/*
 * Builds the AudioPlayer PlaybackState device context. Each constructor creates a private payload,
 * passes payload.getPayload() into a PayloadDeviceContext, and keeps only that context, which both
 * getters return. The payload's major version selects the field layout: the 0x layout writes
 * "streamId" with the offset as a string, and any other version writes "token" with a numeric
 * offset. The deprecated string-offset constructors always use the 0x layout; the version-aware
 * one clamps negative offsets to 0.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.DeviceContext;
import amazon.speech.model.Payload;
import amazon.speech.model.PayloadDeviceContext;

import android.util.JsonWriter;

import java.io.IOException;

public class AudioPlayerPlaybackStateContext {
    /**
     * Assigned once in a constructor and never replaced.
     */
    private DeviceContext deviceContext;

    public static final String PLAYBACK_STATE_NAMESPACE = "AudioPlayer";
    public static final String PLAYBACK_STATE_NAME = "PlaybackState";

    public AudioPlayerPlaybackStateContext(String activityToken, String offset, String playerActivity) {
        // Delegates with null attributes, so this path also uses the 0x layout.
        this(activityToken, offset, playerActivity, null);
    }

    /**
     * Constructor deprecated for AudioPlayer0x
     * Please use {@link AudioPlayerPlaybackStateContext#AudioPlayerPlaybackStateContext(AudioPlayerVersion.MajorVersion, String, long, String, AudioPlayerEvent.PlaybackAttributes)}
     */
    @Deprecated
    public AudioPlayerPlaybackStateContext(String activityToken, String offset, String playerActivity, AudioPlayerEvent.PlaybackAttributes playbackAttributes) {
        // The offset string is passed through exactly as given, with no parsing or clamping.
        Payload payload = new AudioPlayerDeviceContextPayload(activityToken, offset, playerActivity, playbackAttributes);
        // The context is built from the payload's output at construction, so the payload object
        // itself is not kept.
        deviceContext = new PayloadDeviceContext(PLAYBACK_STATE_NAMESPACE, PLAYBACK_STATE_NAME, payload.getPayload());
    }
    public AudioPlayerPlaybackStateContext(AudioPlayerVersion.MajorVersion majorVersion, String activityToken, long offsetInMilliseconds, String playerActivity,
                                           AudioPlayerEvent.PlaybackAttributes playbackAttributes) {
        // The version decides the layout, and the offset is clamped to 0 or more inside the
        // payload.
        Payload payload = new AudioPlayerDeviceContextPayload(majorVersion, activityToken, offsetInMilliseconds, playerActivity, playbackAttributes);
        deviceContext = new PayloadDeviceContext(PLAYBACK_STATE_NAMESPACE, PLAYBACK_STATE_NAME, payload.getPayload());
    }

    /**
     * getKeyValueDeviceContext is deprecated. Please use getDeviceContext
     * @return device context.
     */
    @Deprecated
    public DeviceContext getKeyValueDeviceContext() {
        // Returns the same object as getDeviceContext.
        return deviceContext;
    }

    public DeviceContext getDeviceContext() {
        return deviceContext;
    }

    public static String getName() {
        return PLAYBACK_STATE_NAME;
    }

    public static String getNamespace() {
        return PLAYBACK_STATE_NAMESPACE;
    }

    /**
     * Writes the playback state fields in the layout chosen by majorVersion.
     */
    private static class AudioPlayerDeviceContextPayload extends Payload {

        public static final String PLAYBACK_STATE_TOKEN = "token";
        public static final String PLAYBACK_STATE_STREAM_ID = "streamId";
        public static final String PLAYBACK_STATE_OFFSET = "offsetInMilliseconds";
        public static final String PLAYBACK_STATE_PLAYER_ACTIVITY = "playerActivity";
        public static final String PLAYBACK_STATE_PLAYBACK_ATTRIBUTES = "playbackAttributes";

        private final AudioPlayerVersion.MajorVersion majorVersion;

        /**
         * Holds the activity token; it is written under "streamId" for 0x and under "token"
         * otherwise.
         */
        private final String streamId;
        /**
         * Only one of these two offsets is written, chosen by majorVersion in writeContents.
         */
        private final String offSetMsStr;
        private final long offSetMs;
        private final String playerActivity;
        private final AudioPlayerEvent.PlaybackAttributes playbackAttributes;

        /**
         * Constructor deprecated for AudioPlayer1X and AudioPlayer2X
         * Please use {@link AudioPlayerDeviceContextPayload#AudioPlayerDeviceContextPayload(AudioPlayerVersion.MajorVersion, String, long, String, AudioPlayerEvent.PlaybackAttributes)} or {@link AudioPlayerPlaybackStateContext#AudioPlayerPlaybackStateContext(AudioPlayerVersion.MajorVersion, String, long, String, AudioPlayerEvent.PlaybackAttributes)} instead.
         */
        @Deprecated
        public AudioPlayerDeviceContextPayload(final String streamId, final String offSetMsStr, final String playerActivity, final AudioPlayerEvent.PlaybackAttributes playbackAttributes) {
            this.majorVersion = AudioPlayerVersion.MajorVersion.AUDIOPLAYER_0X;
            this.streamId = streamId;
            this.offSetMsStr = offSetMsStr;
            // The 0x layout never reads the numeric offset, so 0 is only a filler.
            this.offSetMs = 0; // AudioPlayer0x writes the offset as String
            this.playerActivity = playerActivity;
            this.playbackAttributes = playbackAttributes;
        }

        public AudioPlayerDeviceContextPayload(final AudioPlayerVersion.MajorVersion majorVersion,
                                               final String streamId, final long offSetMs, final String playerActivity,
                                               final AudioPlayerEvent.PlaybackAttributes playbackAttributes) {
            this.majorVersion = majorVersion;
            this.streamId = streamId;
            // Negative offsets become 0; for example, -1 is stored as 0.
            this.offSetMs = offSetMs < 0 ? 0 : offSetMs;
            // The 0x string form comes from the clamped value, so -40 becomes "0" and 1500 becomes
            // "1500"; other versions leave it null because it is never written.
            this.offSetMsStr = (majorVersion == AudioPlayerVersion.MajorVersion.AUDIOPLAYER_0X) ? String.valueOf(this.offSetMs) : null;
            this.playerActivity = playerActivity;
            this.playbackAttributes = playbackAttributes;
        }

        @Override
        protected void writeContents(JsonWriter writer) throws IOException {
            writer
                    .beginObject();
            // A null majorVersion falls to the else branch and gets the token layout. Offset 1500
            // is written as "1500" under 0x and as 1500 otherwise.
            if (majorVersion == AudioPlayerVersion.MajorVersion.AUDIOPLAYER_0X) {
                writer.name(PLAYBACK_STATE_STREAM_ID).value(streamId)
                        .name(PLAYBACK_STATE_OFFSET).value(offSetMsStr);
            } else {
                writer.name(PLAYBACK_STATE_TOKEN).value(streamId)
                        .name(PLAYBACK_STATE_OFFSET).value(offSetMs);
            }
            writer
                    .name(PLAYBACK_STATE_PLAYER_ACTIVITY).value(playerActivity);
            // Null attributes omit the key; otherwise the nested writer emits its own object after
            // the name.
            if (playbackAttributes != null) {
                writer
                        .name(PLAYBACK_STATE_PLAYBACK_ATTRIBUTES);
                playbackAttributes.writeJsonContents(writer);
            }
            writer
                    .endObject();
        }
    }
}
