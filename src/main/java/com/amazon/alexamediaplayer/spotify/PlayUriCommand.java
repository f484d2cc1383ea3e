/*
 * Starts playback of a Spotify URI at a track index and a millisecond offset. It counts each
 * request when a recorder is present and returns the SDK's result.
 */
package com.amazon.alexamediaplayer.spotify;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.SpotifyMetrics;

/**
 * Play Uri Command
 */
class PlayUriCommand extends SpotifyCommand {
    /**
     * index and offsetMs reach the SDK unchanged; no range check is made here.
     */
    final int index;
    final int offsetMs;
    final String spotifyUri;

    PlayUriCommand(String spotifyUri, int index, int offsetMs,
            IMetricsRecorder metricsRecorder) {
        super(metricsRecorder);
        this.spotifyUri = spotifyUri;
        this.index = index;
        this.offsetMs = offsetMs;
    }

    @Override
    public Boolean call() {
        if (metricsRecorder != null) {
            metricsRecorder.recordOccurrence(SpotifyMetrics.PLAY_URI_COUNT);
        }
        return sdk.playUri(spotifyUri, index, offsetMs);
    }

    @Override
    protected boolean waitForLoggedIn() {
        return true;
    }
}
