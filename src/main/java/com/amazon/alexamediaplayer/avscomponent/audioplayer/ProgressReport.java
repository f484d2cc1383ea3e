package com.amazon.alexamediaplayer.avscomponent.audioplayer;

import android.os.Handler;
import android.util.Log;

import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * A report that gets triggered after a given duration of media playback.
 */
abstract class ProgressReport implements Runnable {
    /**
     * Reports are posted on the given handler and fire after a set amount of playback rather than
     * wall time.
     */
    private static final String TAG = AMPLogger.tagForClass(ProgressReport.class);

    private final MainPlayer mainPlayer;
    private long reportDuration;

    protected final Handler handler;
    private long lastRunPositionMs = 0;

    /**
     * Volatile because run reads and writes it without the lock that start and pause hold.
     */
    protected volatile boolean isRunning;
    
    final private OnProgressReportTriggered progressReportTriggeredCallback;

    /**
     * @param mainPlayer The mainPlayer.
     * @param millis duration after which to trigger.
     * @param handler The handler.
     * @param progressReportTriggeredCallback What to run when the report is triggered.
     */
    ProgressReport(MainPlayer mainPlayer,
                   long millis,
                   Handler handler,
                   OnProgressReportTriggered progressReportTriggeredCallback) {
        this.mainPlayer = mainPlayer;
        this.reportDuration = millis;
        this.handler = handler;
        this.progressReportTriggeredCallback = progressReportTriggeredCallback;
    }

    /**
     * Returns the currently set report duration in milliseconds.
     * @return Report duration.
     */
    long getReportDuration() {
        return reportDuration;
    }

    /**
     * Sets how often the progress report gets triggered in milliseconds
     * @param reportDuration Milliseconds.
     */
    void setReportDuration(long reportDuration) {
        Log.d(TAG, "Setting report duration to: " + reportDuration);
        this.reportDuration = reportDuration;
    }

    /**
     * Returns track position in milliseconds.
     * @return The current playback position of the player.
     */
    long getTrackPosition() {
        return mainPlayer.getCurrentPosition();
    }

    /**
     * Starts the delayed execution after which the report will be triggered.
     */
    public synchronized void start() {
        // Without this guard a second start would post a second callback, and the report would
        // fire twice.
        if (isRunning()) {
            Log.w(TAG, "already running. nothing to start");
            return;
        }

        isRunning = true;

        long trackPosition = getTrackPosition();
        // The delay counts only the playback since the last report, so pausing and resuming keeps
        // the original spacing. Example: duration 30000, last report at 60000, position now 75000,
        // gives 30000 - 15000 = 15000 ms.
        long delay = reportDuration - (trackPosition - lastRunPositionMs);

        // A negative delay means the position ran past the next due point, as after a forward
        // seek, and a delay above the duration means it moved back before the last report; the
        // report is then aligned to the next multiple of the duration. Example: duration
        // 30000, position 95000, gives 30000 - 5000 = 25000 ms.
        if (delay < 0 || delay > reportDuration) {
            delay = reportDuration - (trackPosition % reportDuration);
        }

        handler.postDelayed(this, delay);

        Log.i(TAG, String.format("Scheduled progress report in %d millis (media position: %d ms)", delay, trackPosition + delay));
    }

    /**
     * Pauses the trigger.
     */
    public synchronized void pause() {
        if (isRunning()) {
            // Removes only this runnable's pending post, so other work on the shared handler keeps
            // running.
            handler.removeCallbacks(this);
            Log.i(TAG, "Paused progress report.");
            isRunning = false;
        }
        else {
            Log.v(TAG, "nothing to pause. wasn't running");
        }
    }

    /**
     * Indicates whether or not the progress report is currently running
     * (waiting for next triggered execution of the progress report).
     * @return True if waiting, else false.
     */
    boolean isRunning() {
        return isRunning;
    }

    /**
     * Records the current track position and runs the callback.
     */
    public void run() {
        Log.d(TAG, "Emitting progress report");

        // Cleared before the callback runs, so the callback may call start again without hitting
        // the already-running guard.
        isRunning = false;
        // Stored so that the next start measures its delay from this position.
        lastRunPositionMs = getTrackPosition();

        progressReportTriggeredCallback.onProgressReport();
    }

    /**
     * Callbacks that should be implemented to do a specific set of actions
     * when a progress report is triggered.
     */
    interface OnProgressReportTriggered {
        public void onProgressReport();
    }

}
