package com.amazon.alexamediaplayer.playback;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.PlayerStateChangeListener;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.metrics.TrackMetricFactory;

/**
 * Times how long a track stays paused. The timer starts on a change into a non-active state and
 * is stopped only when playback becomes active again on the same track id. Otherwise it is
 * discarded without being recorded.
 */
public class PausedTimer implements PlayerStateChangeListener {
    private final IMetricsRecorder metricsRecorder;
    private IMetric timer;
    private String lastPlayedTrackId;

    public PausedTimer(IMetricsRecorder metricsRecorder) {
        this.metricsRecorder = metricsRecorder;
    }

    @Override
    public void onPlayerStateChanged(PlayerState newPlayerState, PlayerState oldPlayerState, StateBag stateBag) {
        final TrackInfo trackInfo = stateBag.getTrackInfo();

        // Without track info there is no track to attribute the pause to, so any running timer is
        // dropped.
        if (trackInfo == null) {
            removeTimer();
            return;
        }

        if (!PlayerState.isActiveState(newPlayerState)) {
            removeTimer();
            startTimer(trackInfo);
        } else {
            // A change to an active state records the timer only if it is for the track that was
            // paused. A different track, or no running timer, removes it instead.
            if (lastPlayedTrackId != null && lastPlayedTrackId.equals(trackInfo.getTrackId())) {
                stopTimer();
            } else {
                removeTimer();
            }
        }
    }

    private void startTimer(TrackInfo trackInfo) {
        // Keeps the existing timer and its track id when one is already running.
        if (timer == null) {
            lastPlayedTrackId = trackInfo.getTrackId();
            timer = TrackMetricFactory.TIME_PAUSED.withTrackInfo(trackInfo).withClusterRole().createQualified();
            metricsRecorder.startTimer(timer);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            metricsRecorder.stopTimer(timer);
            reset();
        }
    }

    private void removeTimer() {
        if (timer != null) {
            metricsRecorder.removeTimer(timer);
            reset();
        }
    }

    private void reset() {
        timer = null;
        lastPlayedTrackId = null;
    }

    /**
     * Test hooks that set the state without going through state changes.
     */
    void setTimer(IMetric timer) {
        this.timer = timer;
    }

    void setLastPlayedTrackId(String lastPlayedTrackId) {
        this.lastPlayedTrackId = lastPlayedTrackId;
    }
}
