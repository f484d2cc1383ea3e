package com.amazon.alexamediaplayer.metrics;

import static com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack;
import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricWithMetadata;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioPlaybackDelegate;
import com.amazon.alexamediaplayer.spotify.LibraryVariantProvider;
import com.amazon.alexamediaplayer.spotify.SpotifyTrackInfo;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a factory class for constructing metrics for application event tracking and monitoring.
 * <p>
 * This factory supports creation of 2 styles of metrics
 * <ul><li>Unqualified: just a key and that is it.</li>
 * <li>Qualified: the key is extended with suffixes derived from the {@link TrackInfo} and any options,
 * and paired with metadata.</li></ul>
 * <p>
 * Note:
 * <ul><li>create* methods create a metric</li>
 * <li>record* methods create and record the metric</li></ul>
 */
public class TrackMetricFactory {
    /**
     * Null parts are dropped rather than joined, so a missing interface name, content type or WHA
     * flag leaves no empty segment or doubled underscore in the key.
     */
    private static final Joiner mJoiner = Joiner.on('_').skipNulls();

    /* Setup */
    private static IMetricsRecorder mMetricsManager;

    /**
     * Static and shared by every factory instance, so replacing it through the setter changes the
     * variant name that withESDKVersion appends for all metrics.
     */
    private static LibraryVariantProvider libraryVariantProvider
            = LibraryVariantProvider.getInstance();

    /**
     * Allow other libs to provide converter for SpotifyTrackInfo into its variant of lib used
     *
     * @param libraryVariantProvider to provide LibraryVariant of the track deliverer
     */
    public static void setLibraryVariantProvider(LibraryVariantProvider libraryVariantProvider) {
        TrackMetricFactory.libraryVariantProvider = libraryVariantProvider;
    }

    /* Suffixes */
    private static final String WHA_SUFFIX = "WHA";

    /* Metrics */
    public static final TrackMetricFactory TRACK_PLAYED_COUNT = withKey("TrackPlayedCount");
    public static final TrackMetricFactory TRACK_TIME_ON_QUEUE = withKey("TrackTimeOnQueue");
    public static final TrackMetricFactory INITIAL_BUFFERED_POSITION = withKey("InitialBufferedPosition");
    public static final TrackMetricFactory AUTOPROGRESSION_TOTAL_LATENCY = withKey("AutoProgressionLatency");
    public static final TrackMetricFactory AUTOPROGRESSION_BUFFERING_DURATION = withKey("AutoProgressionLatency_BufferingDuration");
    public static final TrackMetricFactory NEXT_ACTION_TOTAL_LATENCY = withKey("NextActionProgressionLatency");
    public static final TrackMetricFactory NEXT_ACTION_BUFFERING_DURATION = withKey("NextActionProgressionLatency_BufferingDuration");
    public static final TrackMetricFactory PLAYBACK_UNDERRUN_COUNT = withKey("PlaybackBufferUnderrun");
    public static final TrackMetricFactory PLAYBACK_UNDERRUN_DURATION = withKey("PlaybackBufferUnderrunDuration");
    public static final TrackMetricFactory PLAYBACK_UNDERRUN_TIMEOUT = withKey("PlaybackBufferUnderrunTimeout");
    public static final TrackMetricFactory TIME_PAUSED = withKey("TimePaused");
    public static final TrackMetricFactory TRACK_PREPARE_ERROR = withKey("TrackPrepareError");
    public static final TrackMetricFactory FIRST_TRACK_FATAL = withKey("FirstTrackFatalError");
    public static final TrackMetricFactory TRACK_PROGRESSION_FATAL = withKey("TrackProgressionFatalError");
    public static final TrackMetricFactory MID_PLAYBACK_FATAL = withKey("PlaybackFatalError");
    public static final TrackMetricFactory CURRENT_TRACK_LOAD_ERROR = withKey("CurrentTrackLoadError");
    public static final TrackMetricFactory FUTURE_TRACK_LOAD_ERROR = withKey("FutureTrackLoadError");
    public static final TrackMetricFactory HANDLE_REPLACE_ALL_NEW_QUEUE = withKey("directiveReceiveToPlaying.newQueue");
    public static final TrackMetricFactory HANDLE_REPLACE_ALL_ALREADY_ENQUEUED = withKey("directiveReceiveToPlaying.alreadyInQueue");
    public static final TrackMetricFactory SOCKET_EXCEPTION = withKey("SocketException");
    public static final TrackMetricFactory SOCKET_RESET = withKey("SocketReset");
    public static final TrackMetricFactory UNRECOGNIZED_INPUT_FORMAT = withKey("UnrecognizedInputFormat");
    public static final TrackMetricFactory SPOTIFY_TRACK_DELIVERED = withKey("SpotifyTrackDelivered");

    private final String mKeyPrefix;
    private final ImmutableList<String> mOptions;
    private final TrackInfo mTrackInfo;

    /**
     * A factory built this way carries no TrackInfo and no options, so createQualified produces
     * just the prefix as key with an empty Annotation.
     */
    private TrackMetricFactory(String keyPrefix) {
        this(keyPrefix, null);
    }

    private TrackMetricFactory(String keyPrefix, TrackInfo trackInfo) {
        this(keyPrefix, trackInfo, ImmutableList.of());
    }

    /**
     * Instances are immutable; each with* method returns a new factory, so the shared constants
     * above are never changed by qualifying them.
     */
    private TrackMetricFactory(String keyPrefix, TrackInfo trackInfo, ImmutableList<String> options) {
        assertNonEmpty(keyPrefix, "keyPrefix");
        mKeyPrefix = keyPrefix;
        mOptions = options;
        mTrackInfo = trackInfo;
    }

    /**
     * Rejects null, empty and whitespace-only strings, for example "  ", with an
     * IllegalArgumentException.
     */
    private static void assertNonEmpty(String toCheck, String name) {
        checkArgument(!Strings.nullToEmpty(toCheck).trim().isEmpty(), String.format("%s provided is null or empty", name));
    }

    private static TrackMetricFactory withKey(String keyPrefix) {
        return new TrackMetricFactory(keyPrefix);
    }

    /**
     * Qualify the metric with the given trackinfo
     * @param trackInfo to add as qualifier to the metric created
     * @return new instance {@link TrackMetricFactory} with given {@link TrackInfo} set
     */
    public TrackMetricFactory withTrackInfo(TrackInfo trackInfo) {
        // Passing null is rejected here; only the deprecated createQualified(TrackInfo) tolerates
        // null, by skipping this call.
        checkNotNull(trackInfo, "trackInfo");
        return new TrackMetricFactory(mKeyPrefix, trackInfo, mOptions);
    }

    /**
     * Gets an un-qualified form of this metric
     * @return metric meaning no {@link TrackInfo} paring. i.e. just the key.
     */
    public IMetric createUnqualified() {
        return createNewMetric(mKeyPrefix, new HashMap<String, String>());
    }

    /**
     * Records an un-qualified occurrence meaning no additional information will be added. Just the key.
     */
    public TrackMetricFactory recordUnqualifiedOccurrence() {
        return recordUnqualifiedCount(1);
    }

    /**
     * Records an un-qualified occurrence meaning no {@link TrackInfo} will be added.
     * @param value to assign
     */
    public TrackMetricFactory recordUnqualifiedCount(double value) {
        // Throws a NullPointerException if setMetricsRecorder has not been called first, since the
        // recorder is a static field with no default.
        mMetricsManager.recordCount(createUnqualified(), value);
        return this;
    }

    /**
     * Records an un-qualified occurrence meaning no {@code TrackInfo} will be added. Just the key.
     * @param timerIntervalMs to assign
     */
    public TrackMetricFactory recordUnqualifiedTimerEvent(long timerIntervalMs) {
        mMetricsManager.recordTimerEvent(createUnqualified(), timerIntervalMs);
        return this;
    }

    /**
     * Qualify metric with {@link TrackInfo}. If {@link TrackInfo} is not assigned then only key
     * will be used for creation.
     * @param trackInfo to add as qualifier to the metric created
     * @return metric {@link IMetric}
     * @deprecated
     * @see #createQualified()
     */
    @Deprecated
    public IMetric createQualified(TrackInfo trackInfo) {
        // With a null trackInfo the current factory is used as is, so any TrackInfo set earlier is
        // kept.
        TrackMetricFactory metricFactory = this;
        if (trackInfo != null) {
            metricFactory = withTrackInfo(trackInfo);
        }
        return metricFactory.createQualified();
    }

    /**
     * Recommended way of using this factory construct qualified metric via adding {@link TrackInfo}
     * with withTrackInfo()
     *
     * @return metric {@link IMetric}
     */
    public IMetric createQualified() {
        // The key repeats the prefix plus suffixes, while the metadata keeps the bare prefix as
        // MetricName and only the suffixes as Annotation.
        return createNewMetric(createKey(), createMetaData());
    }

    /**
     * Use this to mark the deliverer or track requestor role
     * @return new instance {@link TrackMetricFactory} with given roleType set
     */
    public TrackMetricFactory withClusterRole() {
        // Requires a TrackInfo to be set through withTrackInfo first, otherwise this throws a
        // NullPointerException.
        checkNotNull(mTrackInfo);
        if (WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(mTrackInfo)) {
            // The cluster role string must be non-empty, or withOption rejects it.
            return withOption(mTrackInfo.getClusterInfo().getClusterRole());
        }
        return withOption("NON-WHA");
    }

    public TrackMetricFactory withESDKVersion() {
        // A null TrackInfo is allowed here; only a non-Spotify TrackInfo is rejected.
        checkArgument(mTrackInfo == null || mTrackInfo instanceof SpotifyTrackInfo, "TrackInfo must be of type SpotifyTrackInfo if specified");
        return withOption(libraryVariantProvider.getCurrentLibraryVariant().name());
    }

    /**
     * Qualify metric with any arbitrary string option
     * @param option represents context to tie to the metric created
     * @return new instance {@link TrackMetricFactory} with given option
     */
    public TrackMetricFactory withOption(String option) {
        assertNonEmpty(option, "option");
        // Options are appended in call order, and that order is kept in the key, so
        // withOption("A").withOption("B") ends in "_A_B".
        return new TrackMetricFactory(mKeyPrefix, mTrackInfo, ImmutableList.<String>builder().addAll(mOptions).add(option).build());
    }

    /**
     * Records a qualified occurrence meaning this {@link TrackInfo} will be added. If not available
     * then only the key is used for the metric created.
     *
     * @param trackInfo to add as qualifier to the metric created
     * @return same object but with metric recorded
     * @deprecated
     * @see #recordQualifiedOccurrence()
     */
    @Deprecated
    public TrackMetricFactory recordQualifiedOccurrence(TrackInfo trackInfo) {
        return recordQualifiedCount(trackInfo, 1);
    }

    /**
     * Recommended way of using this factory to record qualified metric by adding {@link TrackInfo}
     *
     * @return same object but with metric recorded
     */
    public TrackMetricFactory recordQualifiedOccurrence() {
        return recordQualifiedCount(1);
    }

    /**
     * Records a qualified occurrence meaning this {@link TrackInfo} will be added. If not available
     * then only the key is used for the metric created.
     *
     * @param trackInfo to add as qualifier to the metric created
     * @param value     to assign
     * @return same object but with metric recorded
     * @deprecated
     * @see #recordQualifiedCount(double)
     */
    @Deprecated
    public TrackMetricFactory recordQualifiedCount(TrackInfo trackInfo, double value) {
        mMetricsManager.recordCount(createQualified(trackInfo), value);
        return this;
    }

    /**
     * Records a qualified occurrence meaning this {@link TrackInfo} will be added. If not available
     * then only the key is used for the metric created.
     *
     * @param value     to assign
     * @return same object but with metric recorded
     */
    public TrackMetricFactory recordQualifiedCount(double value) {
        mMetricsManager.recordCount(createQualified(), value);
        return this;
    }

    /**
     * Records a timer metric event.
     * @param timerIntervalMs to assign
     * @param trackInfo to add as qualifier to the metric created
     * @return same object but with metric recorded
     * @deprecated
     * @see #recordQualifiedTimerEvent(long)
     */
    @Deprecated
    public TrackMetricFactory recordQualifiedTimerEvent(long timerIntervalMs, TrackInfo trackInfo) {
        mMetricsManager.recordTimerEvent(createQualified(trackInfo), timerIntervalMs);
        return this;
    }

    /**
     * Recommended way of using this factory to record qualified timer event metric by adding
     * {@link TrackInfo} via {@link #withTrackInfo(TrackInfo)}
     *
     * @param timerIntervalMs to assign
     * @return same object but with metric recorded
     */
    public TrackMetricFactory recordQualifiedTimerEvent(long timerIntervalMs) {
        mMetricsManager.recordTimerEvent(createQualified(), timerIntervalMs);
        return this;
    }

    /* Internal */

    /**
     * Create a metric key from the prefix, identifiers for {@code TrackInfo} and any options.
     */
    private String createKey() {
        // Capacity covers the prefix, three track suffixes and the options. For example, prefix
        // "TrackPlayedCount", a named interface "X", no content type, a WHA track and option
        // "LEADER" give "TrackPlayedCount_X_WHA_LEADER".
        ArrayList<String> parts = new ArrayList<>(mOptions.size() + 3);
        parts.add(mKeyPrefix);

        if (mTrackInfo != null) {
            parts.add(getInterfaceSuffix(mTrackInfo));
            parts.add(getMediaSuffix(mTrackInfo));
            parts.add(getWHASuffix(mTrackInfo));
        }
        parts.addAll(mOptions);
        return mJoiner.join(parts);
    }

    private Map<String, String> createMetaData() {
        Map<String, String> metaData = new HashMap<>();

        metaData.put("MetricName", mKeyPrefix);

        metaData.put("Annotation", createSuffix());
        return metaData;
    }

    private String createSuffix() {
        // Same parts as createKey but without the prefix, so the same example gives
        // "X_WHA_LEADER"; with no TrackInfo and no options this is the empty string.
        ArrayList<String> parts = new ArrayList<>(mOptions.size() + 3);

        if (mTrackInfo != null) {
            parts.add(getInterfaceSuffix(mTrackInfo));
            parts.add(getMediaSuffix(mTrackInfo));
            parts.add(getWHASuffix(mTrackInfo));
        }
        parts.addAll(mOptions);

        return mJoiner.join(parts);
    }

    /**
     * Gets an identifier from a {@code TrackInfo}
     * @return a string identifier
     */
    private static String getInterfaceSuffix(TrackInfo trackInfo) {
        String suffix = null;
        // A null interface or an empty interface name both yield null, which the joiner then
        // skips.
        if (trackInfo != null && trackInfo.getDeviceInterface() != null) {
            suffix = Strings.emptyToNull(trackInfo.getDeviceInterface().getName());
        }
        return suffix;
    }

    private static String getMediaSuffix(TrackInfo trackInfo) {
        // Only MediaPlayerTrackInfo carries a content type; any other track type contributes no
        // media segment.
        if (trackInfo instanceof MediaPlayerTrackInfo) {
            MediaPlayerTrackInfo mediaPlayerTrackInfo = (MediaPlayerTrackInfo) trackInfo;
            if (mediaPlayerTrackInfo.getContentType() != null) {
                return mediaPlayerTrackInfo.getContentType().toString();
            }
        }
        return null;
    }

    private static String getWHASuffix(TrackInfo trackInfo) {
        return isWholeHomeAudioTrack(trackInfo) ? WHA_SUFFIX : null;
    }

    /**
     * The key is fixed when the metric is built, so later changes to the factory do not alter
     * metrics already created. The anonymous class does not override equals or hashCode.
     */
    private static IMetricWithMetadata createNewMetric(final String key, final Map<String, String> metaData) {
        return new IMetricWithMetadata() {
            @Override
            public String getKey() {
                return metricKey();
            }

            @Override
            public String toString() {
                return metricKey();
            }

            @Override
            public Map<String, String> getMetadata() {

                return metaData;
            }

            /**
             * @return non-null key value pair
             * @see IMetric#getKey()
             */
            private String metricKey() {
                return key;
            }
        };
    }

    /**
     * Set metrics manager for this factory.
     *
     * @param metricsManager This is required for recording the metrics
     * @deprecated
     */
    @Deprecated
    public static void setMetricsRecorder(IMetricsRecorder metricsManager) {
        mMetricsManager = metricsManager;
    }
}
