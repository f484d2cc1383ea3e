package com.amazon.alexamediaplayer.avscomponent.audioplayer;

import android.os.Handler;

import com.amazon.alexamediaplayer.playback.MainPlayer;

/**
 * A progress report that is triggered after every interval of playback.
 */
class RecurringProgressReport extends ProgressReport {

    RecurringProgressReport(MainPlayer mainPlayer, long intervalMs, Handler handler,
                            OnProgressReportTriggered callback) {
        super(mainPlayer, intervalMs, handler, callback);
    }

    /**
     * Each trigger schedules the next one.
     */
    @Override
    public void run() {
        // The next report is scheduled only after this one's work has finished, so reports never
        // overlap.
        super.run();
        // Reschedules every time, with no stop condition of its own.
        start();
    }
}
