package com.amazon.alexamediaplayer.metrics;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexamediaplayer.api.playback.PlaybackErrorTypes;

/**
 * Holder for all the metric definitions in AMP
 */
public class Metrics {

    /**
     * The AMP source name to be applied to the IMetricsEvent
     */
    public static final String AMP_SOURCE_NAME = "AMP";

    /**
     * Keys match the names passed to each constant; toString returns the key for logging.
     */
    public enum SampleSourceLoadErrorMetric implements IMetric {
        WHA_LOAD_ERROR("WhaLoadError"),

        @Deprecated
        DEFAULT_LOAD_ERROR("DefaultLoadError"),

        @Deprecated
        FUTURE_TRACK_LOAD_ERROR("FutureTrackLoadError");

        /**
         * Metric key as sent to the recorder; changing it changes the reported name.
         */
        private final String mStrName;

        SampleSourceLoadErrorMetric(final String strName) {
            mStrName = strName;
        }

        @Override
        public String getKey() {
            return mStrName;
        }

        @Override
        public String toString() {
            return getKey();
        }
    }

    // General AMP metrics

    /**
     * An enum of available metrics for AMP.
     */
    public enum AMPMetric implements IMetric {
        /**
         * Decoder initialized callback of the track renderer
         */
        TRACK_RENDERER_DECODE_INIT("onDecoderInitialized"),

        /**
         * The time taken by an AudioPlaylist to identify the data type.
         */
        AUDIO_PLAYLIST_DETERMINE_DATA_TYPE("AudioPlaylist.determineDataType"),

        /**
         * The time taken by an AudioPlaylist to parse the stream internally.
         */
        PLAYLIST_PARSE_INTERNAL("parsePlaylistInternal"),

        /**
         * MainPlayer state changed to ready
         */
        MAIN_PLAYER_STATECHANGE_READY("MainPlayer.onStateChanged.Ready"),

        /**
         * MainPlayer rePrepare method
         */
        MAIN_PLAYER_REPREPARING_PLAYER("MainPlayer.rePrepare"),

        /**
         * MainPlayer received an unprepared player
         */
        MAIN_PLAYER_UNPREPARED_PLAYER_RECEIVED("MainPlayer.unpreparedPlayerReceived"),

        /**
         * MainPlayerThread received a message for a mismatched player state.
         */
        MAIN_PLAYER_THREAD_PLAYER_STATE_MISMATCH("MainPlayerThread.playerStateMismatch"),

        /**
         * A buffer underrun after playback is underway
         */
        MAIN_PLAYER_BUFFER_UNDERRUN("MainPlayer.bufferUnderrun"),

        /**
         * The number of times that unfiltered metadata was encountered.
         */
        METADATA_UNFILTERED_ENCOUNTERED("UnfilteredMetadataEncountered"),

        /**
         * The number of times that filtered metadata was encountered.
         */
        METADATA_FILTERED_ENCOUNTERED("FilteredMetadataEncountered"),

        /**
         * The number of times an audio stream could not be opened from shared memory
         */
        UNABLE_OPEN_AUDIO_STREAM_FROM_SHARED_MEMORY("UnableOpenAudioStreamFromSharedMemory"),

        // DEPRECATED METRICS

        /**
         * The total number of tracks played by AMP.
         */
        @Deprecated
        TRACK_PLAYED_COUNT("TrackPlayedCount"),

        /**
         * The total number of underruns of the audio buffer.
         */
        @Deprecated
        PLAYBACK_BUFFER_UNDERRUN("PlaybackBufferUnderrun"),

        /**
         * The amount of time existing in a buffer underrun condition.
         */
        @Deprecated
        PLAYBACK_BUFFER_UNDERRUN_DURATION("PlaybackBufferUnderrunDuration"),

        /**
         * Times receipt of a Play Command until the Player is ready to play.
         */
        HANDLE_PLAY_COMMAND_TO_READY("directiveReceiveToReadyToPlay"),

        /**
         * Times receipt of a Play Command until AMP begins playback.
         */
        HANDLE_PLAY_COMMAND_TO_PLAYING("directiveReceiveToPlaying"),

        /**
         * Records the duration between a stop request and the stop confirmation.
         */
        STOP_TO_PLAYBACK_STOPPED("stopRequestToStopped"),

        /**
         * Occurs when the shared memory flag has been set.
         */
        SHARED_MEMORY_FLAG_SET("sharedMemory.flagSet"),

        /**
         * Marks delivery of audio via shared memory.
         */
        SHARED_MEMORY_DELIVERY("sharedMemory.delivery"),

        /**
         * Marks when RALPH is enabled.
         */
        RALPH_ENABLED_FLAG_SET("ralphEnabled.flagSet"),

        /**
         * Marks when RALPH 1.5 is enabled.
         */
        RALPH_1_5_ENABLED_FLAG_SET("ralph15Enabled.flagSet"),

        /**
         * Sample metric used to test weblab metrics.
         */
        TEST_WEBLAB_METRIC("weblabTest"),

        /**
         * Usage of an AES cypher by the main player.
         */
        AES_CYPHER_USAGE("MainPlayer.AESCypherUsage");

        /**
         * Reported key for each constant; recorded data is grouped by this string, so renaming
         * breaks continuity.
         */
        private final String mStrName;

        AMPMetric(final String strName) {
            mStrName = strName;
        }

        @Override
        public String getKey() {
            return mStrName;
        }

        @Override
        public String toString() {
            // Returns the key rather than the enum name, so log output shows the reported metric
            // name.
            return getKey();
        }
    }

    /**
     * Media error metric keyed by the description of the playback error type.
     */
    public static class MediaError implements IMetric {
        /**
         * Key is built once from the error type, giving one metric name per distinct description.
         */
        private final String mDesc;

        public MediaError(PlaybackErrorTypes errorType) {
            // For a description of "Timeout" the key becomes "MediaError_Timeout".
            mDesc = String.format("MediaError_%s", errorType.getDescription());
        }

        @Override
        public String getKey() {
            return mDesc;
        }
    }

    /**
     * Errors raised by the track renderer, keyed by the callback name that reported them.
     */
    public enum AMPErrorMetric implements IMetric {
        TRACK_RENDERER_INIT_ERROR("onAudioTrackInitializationError"),
        TRACK_RENDERER_WRITE_ERROR("onAudioTrackWriteError"),
        TRACK_RENDERER_DECODE_ERROR("onDecodeInitializationError"),
        TRACK_RENDERER_CRYPTO_ERROR("onCryptoError");

        /**
         * Reported key; toString returns it as well.
         */
        private final String mStrName;

        AMPErrorMetric(final String strName) {
            mStrName = strName;
        }

        @Override
        public String getKey() {
            return mStrName;
        }

        @Override
        public String toString() {
            return getKey();
        }
    }

    /**
     * HTTP connection timings and connection pool counts.
     */
    public enum HttpMetric implements IMetric {
        /**
         * Total time it takes for an HTTP connection to fail.
         */
        HTTP_CONNECTION_FAILED("httpConnection.Failed"),

        /**
         * The total amount of time taken opening a new HTTP request and
         * reading the response till a connection is ready.
         */
        REQUEST_TIME("httpConnection.requestTime"),

        /**
         * The count of connection requests that were handled from the connection pool.
         */
        CONNECTION_POOL_HIT("httpConnection.poolHit"),

        /**
         * The count of connection requests that were handled by opening a new connection.
         */
        @Deprecated
        CONNECTION_POOL_MISS("httpConnection.poolMiss");

        /**
         * Reported key; toString returns it as well.
         */
        private final String mStrName;

        HttpMetric(final String strName) {
            mStrName = strName;
        }

        @Override
        public String getKey() {
            return mStrName;
        }

        @Override
        public String toString() {
            return getKey();
        }
    }

    /**
     * Bandwidth averages recorded as counts in bits per second.
     */
    public enum BandwidthMetric implements IMetric {
        /**
         * Stores the average session bandwidth in bps (bits per second), for each adaptive
         * streaming item.
         */
        AVERAGE_BANDWIDTH_PER_TRACK_BPS_DASH("averageBandwidthPerTrack.bps.dash");

        /**
         * Reported key; toString returns it as well.
         */
        private final String mStrName;

        BandwidthMetric(final String strName) {
            mStrName = strName;
        }

        @Override
        public String getKey() {
            return mStrName;
        }

        @Override
        public String toString() {
            return getKey();
        }
    }

    /**
     * Adaptive bitrate metrics: quality switches, time at each quality level, and underruns.
     */
    public enum ABRMetric implements IMetric {
        /**
         * Event where the quality of the stream has been switched.
         */
        DOWNSTREAM_FORMAT_CHANGED("downstreamFormatChanged"),

        /**
         * The switch to a new stream quality resulted in a higher bitrate.
         */
        DOWNSTREAM_FORMAT_CHANGED_BITRATE_HIGHER("downstreamFormatChanged.bitrate.higher"),

        /**
         * A switch to a higher bitrate stream near the beginning of the track.
         */
        DOWNSTREAM_FORMAT_CHANGED_BITRATE_HIGHER_TRACK_BEGINNING("downstreamFormatChanged.bitrate.higher.trackBeginning"),

        /**
         * The switch to a new stream quality resulted in a lower bitrate.
         */
        DOWNSTREAM_FORMAT_CHANGED_BITRATE_LOWER("downstreamFormatChanged.bitrate.lower"),

        /**
         * A switch to a lower bitrate stream near the beginning of the track.
         */
        DOWNSTREAM_FORMAT_CHANGED_BITRATE_LOWER_TRACK_BEGINNING("downstreamFormatChanged.bitrate.lower.trackBeginning"),

        /**
         * A change in codecs.
         */
        DOWNSTREAM_FORMAT_CHANGED_CODEC("downstreamFormatChanged.codec"),

        /**
         * A count of the number of tracks that played DASH content.
         */
        DASH_TRACK_PLAYED_COUNT("DashTrackPlayedCount"),

        /**
         * The percentage of a stream, determined via manifest, at Highest Quality.
         */
        PERCENTAGE_OF_PLAYBACK_TIME_AT_HIGHEST_QUALITY_PLAYABLE("percentageOfPlaybackTime.highestQualityPlayable"),

        /**
         * The percentage of a stream, determined via manifest, at Lowest Quality.
         */
        PERCENTAGE_OF_PLAYBACK_TIME_AT_LOWEST_QUALITY_PLAYABLE("percentageOfPlaybackTime.lowestQualityPlayable"),

        /**
         * The percentage of a stream, determined via manifest, at Middle Quality.
         */
        PERCENTAGE_OF_PLAYBACK_TIME_AT_MIDDLE_QUALITY_PLAYABLE("percentageOfPlaybackTime.middleQualityPlayable"),

        /**
         * The accumulated playable runtime at Highest Quality.
         */
        RAW_PLAYBACK_TIME_AT_HIGHEST_QUALITY_PLAYABLE("rawPlaybackTime.highestQualityPlayable"),

        /**
         * The accumulated playable runtime at Lowest Quality.
         */
        RAW_PLAYBACK_TIME_AT_LOWEST_QUALITY_PLAYABLE("rawPlaybackTime.lowestQualityPlayable"),

        /**
         * The accumulated playable runtime at Middle Quality.
         */
        RAW_PLAYBACK_TIME_AT_MIDDLE_QUALITY_PLAYABLE("rawPlaybackTime.middleQualityPlayable"),

        /**
         * The percentage of a stream played at Highest Quality.
         */
        PERCENTAGE_OF_PLAYBACK_TIME_AT_HIGHEST_QUALITY_PLAYED("percentageOfPlaybackTime.highestQualityPlayed"),

        /**
         * The percentage of a stream played at Lowest Quality.
         */
        PERCENTAGE_OF_PLAYBACK_TIME_AT_LOWEST_QUALITY_PLAYED("percentageOfPlaybackTime.lowestQualityPlayed"),

        /**
         * The accumulated played runtime at Highest Quality.
         */
        RAW_PLAYBACK_TIME_AT_HIGHEST_QUALITY_PLAYED("rawPlaybackTime.highestQualityPlayed"),

        /**
         * The accumulated played runtime at Lowest Quality.
         */
        RAW_PLAYBACK_TIME_AT_LOWEST_QUALITY_PLAYED("rawPlaybackTime.lowestQualityPlayed"),

        /**
         * The total raw playback time.
         */
        TOTAL_RAW_PLAYBACK_TIME("totalRawPlaybackTime"),

        /**
         * Count of playback sessions where a buffer underrun occurs before playback begins.
         */
        BUFFER_UNDERRUN_BEFORE_PLAYBACK_BEGINS("bufferUnderrun.before.playbackBegins"),

        /**
         * Raw time of playback sessions where a buffer underrun occurs before playback begins.
         */
        RAW_TIME_OF_BUFFER_UNDERRUN_BEFORE_PLAYBACK_BEGINS("rawTime.bufferUnderrun.before.playbackBegins"),

        /**
         * Ratio of buffer underrun time to the entire playback.
         */
        RATIO_OF_BUFFER_UNDERRUN_VS_ENTIRE_PLAYBACK("ratio.bufferUnderrun.entirePlayback"),

        /**
         * Count of failures to start playback due to buffer underrun.
         */
        FAILURE_TO_START_DUE_TO_BUFFER_UNDERRUN("failureToStartDueToBufferUnderrun");

        /**
         * Milliseconds from the start of a track that count as the track beginning.
         */
        public static final long TRACK_BEGINNING_THRESHOLD_MILLISECONDS = 30 * 1000;

        /**
         * Reported key; toString returns it as well.
         */
        private final String mStrName;

        ABRMetric(final String strName) {
            mStrName = strName;
        }

        @Override
        public String getKey() {
            return mStrName;
        }

        @Override
        public String toString() {
            return getKey();
        }
    }
}
