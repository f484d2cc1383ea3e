package com.amazon.alexamediaplayer.metrics;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.RalphAudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * Stopwatch timing replaceAll events from startTimer until the track starts PLAYING.
 */
public class ReplaceAllEventMetricsStopwatch implements TrackStateChangeListener {
    private static final String TAG = AMPLogger.tagForClass(ReplaceAllEventMetricsStopwatch.class);
    /**
     * Process-wide singleton shared by every state manager it is added to.
     */
    private static ReplaceAllEventMetricsStopwatch instance;

    private boolean hasStartedTimer = false;
    private long startedTimeMillis;

    /**
     * Static, so the mode set applies to the next recording whichever caller set it.
     */
    private static boolean isInQueue = false;

    private ReplaceAllEventMetricsStopwatch() {};

    /**
     * Method to add itself to a state manager
     */
    public static synchronized boolean addToStateManager(final StateManager stateManager) {
        // Returns the manager's result of adding the listener.
        return stateManager.addTrackStateChangeListener(getStopwatch());
    }

    /**
     * Create a stopwatch if one does not already exist, or get the instance
     * @return the singleton instance of the stopwatch
     */
    public static synchronized ReplaceAllEventMetricsStopwatch getStopwatch() {
        if (instance == null) {
            instance = new ReplaceAllEventMetricsStopwatch();
        }
        return instance;
    }

    /**
     * Set whether the replaceAll metric is reporting if an event was into an already enqueued
     * queue or a new queue
     * @param queued - whether or not the last replaceAll event was into the queue
     */
    public static void setQueueMode(boolean queued) {
        isInQueue = queued;
    }

    /**
     * Sets the starting time for the metrics
     */
    public void startTimer() {
        hasStartedTimer = true;
        // Uses elapsedRealtime so the duration is unaffected by wall-clock changes; a second start
        // restarts timing.
        startedTimeMillis = SystemClock.elapsedRealtime();
    }

    /**
     * Cancels the timing metric so that it is not recorded by the state change
     */
    public void cancelTimer() {
        // Keeps the start time, but the flag stops any later recording until startTimer is called
        // again.
        hasStartedTimer = false;
    }

    @Override
    public void onTrackStateChange(final TrackState trackState, final TrackState previousTrackState, final StateBag stateBag) {
        // Stop the timer once PLAYING is reached, only if it was started via startTimer.
        // RALPH tracks are not recorded here.
        if (trackState == TrackState.PLAYING && hasStartedTimer && !(stateBag.getTrackInfo() instanceof RalphAudioPlayerTrackInfo)) {
            stopTimer(stateBag.getTrackInfo());
        }
    }

    private void stopTimer(TrackInfo trackInfo) {
        // Clearing the flag first means one start yields at most one recording.
        if (hasStartedTimer) {
            hasStartedTimer = false;
            final long elapsedMillis = SystemClock.elapsedRealtime() - startedTimeMillis;
            Log.i(TAG, String.format("Recording timer metric: %d millis", elapsedMillis));

            // The queue mode in effect when PLAYING is reached picks the metric, not the mode at
            // start.
            if (isInQueue) {
                TrackMetricFactory.HANDLE_REPLACE_ALL_ALREADY_ENQUEUED
                        .recordUnqualifiedTimerEvent(elapsedMillis)
                        .recordQualifiedTimerEvent(elapsedMillis, trackInfo);
            } else {
                TrackMetricFactory.HANDLE_REPLACE_ALL_NEW_QUEUE
                        .recordUnqualifiedTimerEvent(elapsedMillis)
                        .recordQualifiedTimerEvent(elapsedMillis, trackInfo);
            }
        }
    }
}
