package com.amazon.androidlogutil.nicelogger.filters;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * One daemon timer that runs the periodic work of every filter.
 */
final class LogFilterScheduler {
    private static final Timer TIMER = new Timer("LogFilterScheduler", true);

    private LogFilterScheduler() {
    }

    static void scheduleAtFixedRate(TimerTask task, long period, TimeUnit unit) {
        // Timer rejects a period of zero, so periods below one millisecond are raised to one.
        long periodMs = Math.max(1, unit.toMillis(period));
        TIMER.scheduleAtFixedRate(task, periodMs, periodMs);
    }
}
