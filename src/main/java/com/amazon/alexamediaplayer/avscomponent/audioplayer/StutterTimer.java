/*
 * Measures the length of the latest stutter on the elapsed-realtime clock, with -1 standing for an
 * unset time. start opens a stutter, finish closes it, and reset clears both times.
 */
package com.amazon.alexamediaplayer.avscomponent.audioplayer;

import android.os.SystemClock;

class StutterTimer {
    private long latestStutterStartTime;
    private long latestStutterFinishTime;

    /**
     * Marks an unset time; duration also returns it when no stutter has been started.
     */
    private static final long NOT_SET = -1;

    public StutterTimer() {
        latestStutterStartTime = NOT_SET;
        latestStutterFinishTime = NOT_SET;
    }

    public void start() {
        latestStutterStartTime = SystemClock.elapsedRealtime();
        latestStutterFinishTime = NOT_SET;
    }

    public void finish() { latestStutterFinishTime = SystemClock.elapsedRealtime(); }

    public void reset() {
        latestStutterStartTime = NOT_SET;
        latestStutterFinishTime = NOT_SET;
    }

    /**
     * Example: start at 1000 ms and finish at 1400 ms gives 400; reading at 1250 ms, before
     * finish, gives 250.
     */
    public long duration() {
        if (latestStutterStartTime == NOT_SET) {
            return NOT_SET;
        }

        if (isStuttering()) {
            return SystemClock.elapsedRealtime() - latestStutterStartTime;
        }

        return latestStutterFinishTime - latestStutterStartTime;
    }

    public boolean isStuttering() {
        return latestStutterStartTime != NOT_SET && latestStutterFinishTime == NOT_SET;
    }
}
