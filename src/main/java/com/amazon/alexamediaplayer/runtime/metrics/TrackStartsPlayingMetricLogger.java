package com.amazon.alexamediaplayer.runtime.metrics;

import amazon.speech.simclient.metrics.upl.client.UplMetricsRecorder;

import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.spotify.SpotifyTrackInfo;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.base.Optional;

/**
 * Tracks when tracks start and stop playing on the player to record playback metrics.
 */
public class TrackStartsPlayingMetricLogger implements TrackStateChangeListener {
    private static final NiceLogger LOGGER = Logger.forClass(TrackStartsPlayingMetricLogger.class);
    private boolean isMusicAlarm = false;


    private UplMetricsRecorder stopRecorder;

    private String trackIdForPlayback;
    private String trackIdForStop;


    void onTrackStartedPlaying(TrackInfo trackInfo) {
        long timeStampMillis = System.currentTimeMillis();
        LOGGER.v("Playing Timestamp:" + timeStampMillis);
        Optional<ClusterInfo> clusterInfo = Optional.fromNullable(trackInfo.getClusterInfo());
        // Ends stream metrics for the awaited track before the id is cleared below.
        MediaMetricsRecorderUtil.endStreamRelatedMetrics(isMusicAlarm, trackIdForPlayback, clusterInfo);
        // The playing track becomes the one awaited for stop; clearing the playback id stops
        // repeat reporting.
        trackIdForStop = trackIdForPlayback;
        trackIdForPlayback = null;
    }

    /**
     * Reports a metric when a track stops playing
     */
    void onTrackStopsPlaying() {
        // The stop latency is recorded at most once; the recorder is dropped after use.
        if (stopRecorder != null) {
            long timeStampMillis = System.currentTimeMillis();
            LOGGER.v("Stopping Timestamp:" + timeStampMillis);
            stopRecorder.recordUserPerceivedLatency(UplMetricsRecorder.UplType.Media);
            stopRecorder = null;
        }
        // Cleared even without a recorder, so setStopUpl records immediately afterwards.
        trackIdForStop = null;
    }

    @Override
    public void onTrackStateChange(TrackState newState, TrackState oldState, final StateBag stateBag) {
        LOGGER.d(String.format("onTrackStateChanged: newState=%s, oldState=%s, waitingForPlayTrackId=%s, waitingForStopTrackId=%s", newState, oldState, trackIdForPlayback, trackIdForStop));

        TrackInfo trackInfo = stateBag.getTrackInfo();

        // Any STOPPED transition ends the awaited stop, whichever track it concerns.
        if (newState == TrackState.STOPPED) {
            if (trackIdForStop != null) {
                onTrackStopsPlaying();
            }
        } else if (trackIdForPlayback != null && newState == TrackState.PLAYING && trackInfo != null) {

            boolean isSpotifyTrack = trackInfo instanceof SpotifyTrackInfo;
            // Spotify tracks match on the literal id "spotify"; other tracks must match the exact
            // track id.
            if (isSpotifyTrack && "spotify".equals(trackIdForPlayback)
                    || trackIdForPlayback.equals(trackInfo.getTrackId()) && !isSpotifyTrack) {
                onTrackStartedPlaying(trackInfo);
            }
        }
    }

    /**
     * Set track id
     *
     * @param trackId track id for playback
     */
    public void setTrackId(String trackId) {
        trackIdForPlayback = trackId;

    }

    /**
     * Set whether the metric is for a music alarm
     *
     * @param isMusicAlarm true if the metric is for a music alarm
     */
    public void setIsMusicAlarm(boolean isMusicAlarm) {
        this.isMusicAlarm = isMusicAlarm;
    }
    
    /**
     * Gets whether the metric is for a music alarm
     *
     * @return True if the metric is for a music alarm
     */
    public boolean getIsMusicAlarm() {
        return this.isMusicAlarm;
    }

    /**
     * Gets the track id for this playback
     *
     * @return the track id for this playback
     */
    public String getTrackId() {
        return trackIdForPlayback;
    }

    /**
     * Gets the track id of the track that is awaiting a stop
     *
     * @return the latest trackId
     */
    String getTrackIdForStop() {
        return trackIdForStop;
    }

    /**
     * Sets the stop UPL metric handler.
     *
     * @param stopRecorder the stop recorder
     */
    public void setStopUpl(UplMetricsRecorder stopRecorder) {
        // With nothing awaiting stop, latency is recorded now, yet the recorder is still stored
        // below.
        if (trackIdForStop == null) {
            LOGGER.d("Setting StopRecorder, but no track- - stop now!");
            stopRecorder.recordUserPerceivedLatency(UplMetricsRecorder.UplType.Media);
        }

        this.stopRecorder = stopRecorder;
        LOGGER.v("Setting recorder for Stop metric");

    }

    /**
     * Sets stop upl metric and corresponding metrics object.
     *
     * @param trackId       the track for which stop is requested.
     * @param stopRecorder  the upl recorder for stop metric.
     */
    void setStopIdAndUpl(String trackId, UplMetricsRecorder stopRecorder) {
        // Unlike setStopUpl, never records immediately; the recorder waits for the next STOPPED
        // state.
        this.trackIdForStop = trackId;
        this.stopRecorder = stopRecorder;
    }

    /**
     * Sets stop upl metric.
     *
     * @param trackId       the track for which stop is requested.
     */
    void setStopId(String trackId) {
        this.trackIdForStop = trackId;
    }
}
