/*
 * Builds the lyricsViewed event of the audio player GUI, reporting character count, viewing
 * duration, content token, and cluster type and id. Callers fill a Builder and call build, which
 * passes the builder to the private constructor. The payload copies the builder's values once, so
 * later changes to the builder don't affect an event already built. writeContents emits these
 * values together with a fixed client id and a fixed device orientation.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayergui;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;

public class LyricsViewedEvent extends AudioPlayerGuiEvent {

    static final String NAME = "lyricsViewed";

    /**
     * Private so Builder.build is the only way in; the payload is built straight from the builder.
     */
    private LyricsViewedEvent(Builder builder) {
        super(NAME, new LyricsViewedPayload(builder));
    }

    /**
     * Fields never set keep Java defaults, so an empty builder yields a count and duration of 0
     * and null strings, which JsonWriter writes as JSON null values.
     */
    public static class Builder {
        private long charCount;
        private long durationMillisec;
        private String mContentToken;
        private String mClusterType;
        private String mClusterId;

        public Builder withCharCount(long charCount) {
            this.charCount = charCount;
            return this;
        }

        public Builder withDurationMillisec(long durationMillisec) {
            this.durationMillisec = durationMillisec;
            return this;
        }

        public Builder withContentToken(String mContentToken) {
            this.mContentToken = mContentToken;
            return this;
        }

        public Builder withClusterType(String clusterType) {
            this.mClusterType = clusterType;
            return this;
        }

        public Builder withClusterId(String clusterId) {
            this.mClusterId = clusterId;
            return this;
        }

        public LyricsViewedEvent build() {
            return new LyricsViewedEvent(this);
        }
    }

    static class LyricsViewedPayload extends Payload {

        private long mCharCount;
        private long mDurationMillisec;
        private String mContentToken;
        private String mClusterType;
        private String mClusterId;

        /**
         * The count is written under characterCount, not under the field's own name.
         */
        private static final String CHAR_COUNT = "characterCount";
        private static final String CLIENT_ID = "clientId";
        private static final String DURATION_MILLISEC = "durationInMilliseconds";
        private static final String DEVICE_ORIENTATION = "deviceOrientation";
        private static final String TOKEN = "token";
        private static final String CLUSTER_TYPE = "clusterType";
        private static final String CLUSTER_ID = "clusterId";
        /**
         * Client id and orientation are constants, so every payload reports
         * Domain:Application:Music and landscape regardless of the values in the builder.
         */
        private static final String CLIENT_ID_VALUE = "Domain:Application:Music";
        private static final String DEVICE_ORIENTATION_VALUE = "landscape";

        public LyricsViewedPayload(Builder builder) {
            this.mCharCount = builder.charCount;
            this.mDurationMillisec = builder.durationMillisec;
            this.mContentToken = builder.mContentToken;
            this.mClusterId = builder.mClusterId;
            this.mClusterType = builder.mClusterType;
        }

        @Override
        public void writeContents(JsonWriter jsonWriter) throws IOException {
            // Keys are written in this fixed order: clientId, durationInMilliseconds,
            // characterCount, token, deviceOrientation, clusterId, clusterType.
            jsonWriter.beginObject();
            jsonWriter.name(CLIENT_ID).value(CLIENT_ID_VALUE);
            jsonWriter.name(DURATION_MILLISEC).value(mDurationMillisec);
            jsonWriter.name(CHAR_COUNT).value(mCharCount);
            jsonWriter.name(TOKEN).value(mContentToken);
            jsonWriter.name(DEVICE_ORIENTATION).value(DEVICE_ORIENTATION_VALUE);
            jsonWriter.name(CLUSTER_ID).value(mClusterId);
            jsonWriter.name(CLUSTER_TYPE).value(mClusterType);
            jsonWriter.endObject();
        }

        /**
         * Package-private accessors return the values copied from the builder when the payload was
         * constructed.
         */
        long getDurationMillisec() {
            return mDurationMillisec;
        }

        long getCharCount() {
            return mCharCount;
        }

        String getContentToken() {
            return mContentToken;
        }

        String getClusterId() {
            return mClusterId;
        }

        String getClusterType() {
            return mClusterType;
        }
    }
}
