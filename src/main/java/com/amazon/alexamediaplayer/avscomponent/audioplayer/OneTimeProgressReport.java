package com.amazon.alexamediaplayer.avscomponent.audioplayer;

import android.os.Handler;

import com.amazon.alexamediaplayer.playback.MainPlayer;

/**
 * A progress report that is triggered once, when playback reaches its delay.
 */
class OneTimeProgressReport extends ProgressReport {
    /**
     * Set by run and never cleared, so one instance reports at most once. A new instance is needed
     * to report again.
     */
    private boolean mTriggered;

    OneTimeProgressReport(MainPlayer mainPlayer, long delayMs, Handler handler,
                          OnProgressReportTriggered callback) {
        super(mainPlayer, delayMs, handler, callback);
    }

    /**
     * Once triggered, the report is never scheduled again.
     */
    @Override
    public synchronized void start() {
        if (!mTriggered) {
            super.start();
        }
    }

    @Override
    public void run() {
        // This is set before the base run, so a start made from inside that run is already
        // refused.
        mTriggered = true;
        super.run();
    }
}
