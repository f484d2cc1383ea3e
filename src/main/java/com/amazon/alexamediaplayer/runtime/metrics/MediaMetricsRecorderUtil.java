package com.amazon.alexamediaplayer.runtime.metrics;

import amazon.speech.model.Directive;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlayDirective;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.StoreSequenceDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPlayDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPlayUriDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPlaybackDirective;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.base.Optional;

/**
 * Media Metrics Recorder Utility class
 */
public class MediaMetricsRecorderUtil {
    public static final String SPOTIFY_TRACK_ID = "spotify";

    /**
     * Stays null until init or setMetricsRecorder runs; logging before then throws.
     */
    private static NiceLogger LOGGER;

    private static AudioUPL2MetricRecorder sUPL2MetricReporter =
            AudioUPL2MetricRecorder.getAudioUPL2MetricRecorderObject();

    private static IMetricsRecorder metricsRecorder = null;

    /**
     * Returns the platform metrics recorder.
     */
    public static IMetricsRecorder getMetricsRecorder() {
        return metricsRecorder;
    }

    /**
     * Sets the platform metrics recorder if it has not been set yet.
     */
    public synchronized static void init(final Application application) {
        // Only the first call creates the recorder; later calls keep it.
        if (metricsRecorder == null) {
            LOGGER = Logger.forClass(MediaMetricsRecorderUtil.class);

            MediaRuntimeMetricsProvider metricsProvider =
                    new MediaRuntimeMetricsProvider(application.getApplicationContext());
            metricsRecorder = metricsProvider.getMetricsRecorder();
        }
    }

    /**
     * Overwrites without the null check in init, so it may replace an existing recorder.
     */
    public static void setMetricsRecorder(IMetricsRecorder recorder, NiceLogger logger) {
        metricsRecorder = recorder;
        LOGGER = logger;
    }

    /**
     * Starts metric recording for the Bishop Play directive with the REPLACE_PREVIOUS behavior
     * and sets up the audio UPL recorder for its first stream.
     *
     * @param context Context object from application.
     * @param intent Intent used to start the AMP (Alexa Media Player)
     * @param playDirective The play directive received from AMP
     * @param endpointTime The time at which endpoint occurred.
     */
    public static void startPlayDirectiveMetrics(final Context context,
                                                 final Intent intent,
                                                 final PlayDirective playDirective,
                                                 long endpointTime) {
        // Other play behaviors return early, which leaves earlier timers and UPL recorders
        // untouched.
        if (playDirective.getPlayBehavior() != PlayDirective.PlayBehavior.REPLACE_PREVIOUS) {
            return;
        }
        // Record metrics only for the streams with REPLACE_PREVIOUS play behavior.
        final boolean isMusicAlarm = hasNotificationId(playDirective);
        final MediaMetrics metric = isMusicAlarm ? MediaMetrics.playDirectiveToStream_MusicAlarm
                : MediaMetrics.playDirectiveToStream;
        if (isMusicAlarm) {
            logMusicAlarmDelayMetric();
        }

        LOGGER.d("Starting Play directive metric tracking for " + metric.getKey());

        // Cancel any previous similar pending timers.
        getMetricsRecorder().cancelAndRestartTimer(metric);
        recordUtteranceMetrics(endpointTime, MediaMetrics.utteranceEndpointToBishopPlayDirective);

        createAudioUPLMetricRecorder(context, intent, playDirective);
    }

    /**
     * Starts metric recording for Spotify Play directive with the REPLACE_PREVIOUS behavior.
     *
     * @param playDirective The spotify play directive received from AMP
     * @param endpointTime The time at which endpoint occurred.
     */
    public static void startSpotifyPlayDirectiveMetrics(final Context context,
                                                        final Intent intent,
                                                        final SpotifyPlaybackDirective playDirective,
                                                        final long endpointTime) {
        if (playDirective.getPlayBehavior() != SpotifyPlaybackDirective.PlayBehavior.REPLACE_PREVIOUS) {
            return;
        }
        // Record metrics only for the streams with REPLACE_PREVIOUS play behavior.
        final boolean isMusicAlarm = hasNotificationId(playDirective);
        final MediaMetrics metric = isMusicAlarm ? MediaMetrics.playDirectiveToStream_MusicAlarm
                : MediaMetrics.playDirectiveToStream;
        if (isMusicAlarm) {
            logMusicAlarmDelayMetric();
        }

        LOGGER.d("Starting Play directive metric tracking for " + metric.getKey());

        // Cancel any previous similar pending timers.
        getMetricsRecorder().cancelAndRestartTimer(metric);
        recordUtteranceMetrics(endpointTime,
                MediaMetrics.utteranceEndpointToSpotifyPlayDirective);

        // Spotify uses one fixed track id, so back-to-back Spotify directives record UPL only for
        // the first.
        AudioUPLMetricRecorder.setUPLMetricRecorderDetails(context, intent, SPOTIFY_TRACK_ID);
    }

    static boolean hasNotificationId(final Directive directive) {
        String notificationId = null;
        if (directive instanceof PlayDirective) {
            notificationId = ((PlayDirective) directive).getNotificationId();
        } else if (directive instanceof SpotifyPlayDirective) {
            notificationId = ((SpotifyPlayDirective) directive).getNotificationId();
        } else if (directive instanceof SpotifyPlayUriDirective) {
            notificationId = ((SpotifyPlayUriDirective) directive).getNotificationId();
        }
        // Null and empty notification ids both mean not a music alarm, as do other directive
        // types.
        return !TextUtils.isEmpty(notificationId);
    }

    /**
     * Records the metrics and counters for the start of media stream.
     * @param clusterInfo Optional of ClusterInfo. Specifies WHA cluster type
     * @param trackId The trackId of the stream
     * @param isMusicAlarm whether if the stream is a music alarm directive stream.
     */
    public static void endStreamRelatedMetrics(boolean isMusicAlarm, final String trackId, final Optional<ClusterInfo> clusterInfo) {
        MediaMetrics metric = isMusicAlarm ? MediaMetrics.playDirectiveToStream_MusicAlarm
                : MediaMetrics.playDirectiveToStream;
        LOGGER.d("Ending Play directive metric tracking for " + metric.getKey());
        // Both timers are stopped because a stream start ends whichever of the two was running.
        getMetricsRecorder().stopTimer(metric);
        getMetricsRecorder().stopTimer(MediaMetrics.storeSequenceToStream);
        AudioUPLMetricRecorder.recordAudioUPLMetrics(trackId);
        sUPL2MetricReporter.recordUPL2Metric(clusterInfo);
    }

    public static void startStoreSequenceMetrics(final Context context,
                                                 final Intent intent,
                                                 final StoreSequenceDirective storeSequenceDirective,
                                                 long endpointTime) {
        getMetricsRecorder().cancelAndRestartTimer(MediaMetrics.storeSequenceToStream);
        recordUtteranceMetrics(endpointTime, MediaMetrics.utteranceEndpointToStoreSequenceDirective);
        createAudioUPLMetricRecorder(context, intent, storeSequenceDirective);
    }

    private static void recordUtteranceMetrics(long endpointDetectionTime,
                                               final MediaMetrics mediaMetric) {
        // -1 means no endpoint detection time is available.
        if (endpointDetectionTime == -1) {
            LOGGER.d("endpointDetectionTime is -1");
            return;
        }

        final long timeBetweenEndpointAndNow = System.currentTimeMillis() - endpointDetectionTime;
        LOGGER.d(String.format("endpoint_detection_time: %d, until now: %dms",
                                    endpointDetectionTime, timeBetweenEndpointAndNow));
        getMetricsRecorder().recordTimerEvent(mediaMetric, timeBetweenEndpointAndNow);
    }

    private static void createAudioUPLMetricRecorder(Context context,
                                                     Intent intent,
                                                     PlayDirective playDirective) {
        // Only the first stream's id is registered; items without streams register nothing, so the
        // previous track id stays.
        if (playDirective.getAudioItem() != null &&
                playDirective.getAudioItem().getStreams() != null &&
                playDirective.getAudioItem().getStreams().size() != 0) {
            AudioUPLMetricRecorder.setUPLMetricRecorderDetails(context, intent,
                    playDirective.getAudioItem().getStreams().get(0).getStreamId());
        }
    }

    private static void createAudioUPLMetricRecorder(Context context,
                                                     Intent intent,
                                                     StoreSequenceDirective storeSequenceDirective) {
        if (storeSequenceDirective.getMediaItems() != null && storeSequenceDirective.getMediaItems().size() != 0) {
            AudioUPLMetricRecorder.setUPLMetricRecorderDetails(context,
                    intent,
                    storeSequenceDirective.getMediaItems().get(0).getToken());
        }
    }

    public static void addSequenceIdForUPL2Metrics(String playSequenceId) {
        sUPL2MetricReporter.addPlayDirectiveSequenceIdToQueue(playSequenceId);
    }

    private static void logMusicAlarmDelayMetric() {
        // Milliseconds past the current minute, treated as the delay since an alarm set on a whole
        // minute; for example 12:00:03.250 gives 3250.
        long timeSinceAlarm1minIncrements = System.currentTimeMillis() % 60000;
        getMetricsRecorder().recordTimerEvent(MediaMetrics.alarmTimeToPlaybackStarted, timeSinceAlarm1minIncrements);
    }
}
