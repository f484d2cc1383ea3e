/*
 * Tracks a single guest connect attempt through NOT_ACTIVE, STARTED and READY_TO_CHECK. start arms
 * a 12-second countdown. If the countdown runs out, it records a GUEST_CONNECT_TIMEOUT metric and
 * returns the state to NOT_ACTIVE. cancel stops the countdown and resets the state.
 * setReadyToCheck only advances an attempt that has been started.
 */
package com.amazon.alexamediaplayer.spotify;

import android.os.CountDownTimer;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.SpotifyMetrics;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

class GuestConnectAttemptTimer {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(GuestConnectAttemptTimer.class);
    private GuestConnectAttemptState state = GuestConnectAttemptState.NOT_ACTIVE;
    private final static int COUNTDOWN_TIME_MS = 12000;
    private final IMetricsRecorder metricsRecorder;

    /**
     * The tick interval equals the total time, so onTick does nothing useful; the timer exists
     * only for onFinish after 12000 ms.
     */
    private CountDownTimer timer = new CountDownTimer(COUNTDOWN_TIME_MS, COUNTDOWN_TIME_MS) {
        public void onTick(long millisUntilFinished) {}

        public void onFinish() {
            LOGGER.d("Timed out");
            metricsRecorder.recordOccurrence(SpotifyMetrics.GUEST_CONNECT_TIMEOUT);
            state = GuestConnectAttemptState.NOT_ACTIVE;
        }
    };

    public GuestConnectAttemptTimer(IMetricsRecorder metricsRecorder) {
        this.metricsRecorder = metricsRecorder;
    }

    synchronized boolean hasStarted() {
        return state.equals(GuestConnectAttemptState.STARTED) ||
                state.equals(GuestConnectAttemptState.READY_TO_CHECK);
    }

    synchronized void setReadyToCheck() {
        LOGGER.d("ready to check");
        // Only STARTED moves on; in NOT_ACTIVE or READY_TO_CHECK the call leaves the state
        // unchanged.
        if (state.equals(GuestConnectAttemptState.STARTED)) {
            state = GuestConnectAttemptState.READY_TO_CHECK;
        }
    }

    synchronized boolean readyToCheck() {
        return state.equals(GuestConnectAttemptState.READY_TO_CHECK);
    }

    synchronized void start() {
        LOGGER.d("started");
        // A running countdown is cancelled first so a restart gets a full new 12-second window.
        if (hasStarted()) {
            timer.cancel();
        }
        timer.start();
        state = GuestConnectAttemptState.STARTED;
    }

    synchronized void cancel() {
        LOGGER.d("cancelled");
        timer.cancel();
        state = GuestConnectAttemptState.NOT_ACTIVE;
    }

    private enum GuestConnectAttemptState {
        NOT_ACTIVE,
        STARTED,
        READY_TO_CHECK
    }
}
