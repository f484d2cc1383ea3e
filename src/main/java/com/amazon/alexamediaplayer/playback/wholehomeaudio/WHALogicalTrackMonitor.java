package com.amazon.alexamediaplayer.playback.wholehomeaudio;

import android.os.Handler;
import android.os.Looper;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.wholehomeaudio.WHALogicalTrackManager;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to monitor for a WHA logical track to end. When it's time to end the
 * current logical track, it instructs the {@link MainPlayer} to transition to the next
 * logical track.
 */
public class WHALogicalTrackMonitor {
    /**
     * Monitors are keyed by logical track id; at most one pending monitor exists per id until it
     * runs or is cancelled.
     */
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(WHALogicalTrackMonitor.class);

    private final MainPlayer mainPlayer;
    private final Handler handler;
    private final Map<String, MonitorRunnable> trackIdToRunningMonitorMap;

    /**
     * Instantiates a Logical Track Monitor
     *
     * @param mainPlayer {@link MainPlayer}, the main player that this track monitor will affect
     */
    public WHALogicalTrackMonitor(final MainPlayer mainPlayer) {
        this(mainPlayer, new Handler(Looper.myLooper()), new HashMap<String, MonitorRunnable>());
    }

    /**
     * Package level constructor
     *
     * @param mainPlayer               {@link MainPlayer}, the main player that this track monitor will affect
     * @param handler                  {@link Handler}, handler to schedule the monitor runnables on
     * @param trackIdToRunningMonitors {@link Map} another map that is used internally to keep
     *                                 track of monitors being run
     */
    WHALogicalTrackMonitor(MainPlayer mainPlayer, Handler handler,
                           final Map<String, MonitorRunnable> trackIdToRunningMonitors) {
        this.mainPlayer = mainPlayer;
        this.handler = handler;
        this.trackIdToRunningMonitorMap = trackIdToRunningMonitors;
    }

    /**
     * Sets a {@link Runnable} to execute when the Current Logical Track Ends. This relies on the
     * timing of the audio pipeline to align.
     *
     * @param whaLogicalTrackManager {@link WHALogicalTrackManager} to pull the next logical track
     * @param nextLogicalTrack       {@link WHALogicalTrackManager.LogicalTrack} that is next in the prefetched track list
     * @param nextLogicalTrackStartTimeMs Timestamp in Millis to start the next logical track at
     */
    public synchronized void monitorForLogicalTrackEnd(final WHALogicalTrackManager whaLogicalTrackManager,
                                                       final WHALogicalTrackManager.LogicalTrack nextLogicalTrack,
                                                       final long nextLogicalTrackStartTimeMs) {
        // Despite its name this is the next track's id, which is also the key stored below.
        final String previousTrackId = nextLogicalTrack.getLogicalTrackId();
        if (isRunning(previousTrackId)) {
            LOGGER.w("WHA logical track monitor is already running, nothing to start");
            return;
        }

        final long logicalTrackOffsetAdjustment = whaLogicalTrackManager.getStartOffsetAdjustment();
        final long currentPlayPosition = mainPlayer.getCurrentPhysicalPosition();
        // Delay is the target start minus the adjusted current position; e.g. start 50,000,
        // position 40,000, adjustment 2,000 gives 8,000 ms.
        final long timeTillNextTrackMs = nextLogicalTrackStartTimeMs - (currentPlayPosition + logicalTrackOffsetAdjustment);

        // A past target is logged and dropped, with no transition scheduled.
        if (timeTillNextTrackMs < 0) {
            LOGGER.wtf("Was supplied an logical track end time to monitor before the current time");
            LOGGER.i("Current Time: %d, Logical Track End Time: %d, Offset Adjustment: %d",
                     currentPlayPosition, nextLogicalTrackStartTimeMs, logicalTrackOffsetAdjustment);
            return;
        }

        final MonitorRunnable monitorRunnable = new MonitorRunnable(
                whaLogicalTrackManager, nextLogicalTrack.getLogicalTrackId(), nextLogicalTrackStartTimeMs);
        handler.postDelayed(monitorRunnable, timeTillNextTrackMs);

        LOGGER.i("Started a WHA Logical Track Monitor to execute in %d ms from physical position %d",
                timeTillNextTrackMs, currentPlayPosition);

        // Recorded after posting; both happen under the monitor lock, and run() removes the entry
        // under the same lock, so the entry cannot be removed before it is added.
        trackIdToRunningMonitorMap.put(nextLogicalTrack.getLogicalTrackId(), monitorRunnable);
    }

    /**
     * Force the Track Monitor to immediately transition to the next logical track
     *
     * @param whaLogicalTrackManager {@link WHALogicalTrackManager} the Logical Track Manager to get the next track
     * @param nextLogicalTrack       {@link WHALogicalTrackManager.LogicalTrack} the logical track following the previous one
     * @param nextLogicalTrackStartTimeMs Timestamp to start the next logical track at in millis
     */
    public synchronized void transitionLogicalTrackNow(final WHALogicalTrackManager whaLogicalTrackManager,
                                                       final WHALogicalTrackManager.LogicalTrack nextLogicalTrack,
                                                       final long nextLogicalTrackStartTimeMs) {
        final String previousTrackId = nextLogicalTrack.getLogicalTrackId();
        if (isRunning(previousTrackId)) {
            LOGGER.w("WHA logical track monitor is already running, nothing to start");
            return;
        }

        LOGGER.i("Transitioning WHA Logical Track now.");
        final MonitorRunnable monitorRunnable = new MonitorRunnable(
                whaLogicalTrackManager, nextLogicalTrack.getLogicalTrackId(), nextLogicalTrackStartTimeMs);
        // Posted rather than run inline so the transition happens on the handler's thread and the
        // map entry exists before run() removes it.
        handler.post(monitorRunnable);
        trackIdToRunningMonitorMap.put(nextLogicalTrack.getLogicalTrackId(), monitorRunnable);

    }

    /**
     * Cancel the current logical track monitors
     */
    public synchronized void cancelCurrentLogicalTrackEndMonitors() {
        // Only pending runnables are removed; one already running still completes its transition.
        for (final String trackId : trackIdToRunningMonitorMap.keySet()) {
            LOGGER.i("Cancelled logical track monitor for track %s", trackId);
            handler.removeCallbacks(trackIdToRunningMonitorMap.get(trackId));
        }

        trackIdToRunningMonitorMap.clear();
    }

    private boolean isRunning(final String previousTrackId) {
        return trackIdToRunningMonitorMap.containsKey(previousTrackId);
    }

    /**
     * Transitions the main player to the logical track starting at the end time, if there is one
     */
    class MonitorRunnable implements Runnable {
        private final WHALogicalTrackManager whaLogicalTrackManager;
        private final String previousTrackId;
        private final long endTime;

        MonitorRunnable(final WHALogicalTrackManager whaLogicalTrackManager,
                        final String previousTrackId,
                        final long endTime) {
            this.whaLogicalTrackManager = whaLogicalTrackManager;
            this.previousTrackId = previousTrackId;
            this.endTime = endTime;
        }

        @Override
        public void run() {
            final WHALogicalTrackManager.LogicalTrack nextTrack =
                    whaLogicalTrackManager.getLogicalTrackFromTimestampMs(endTime);
            // No transition when no track covers the end time or it starts earlier than that time,
            // treating it as end of stream.
            if (nextTrack == null
                    || !nextTrack.getLogicalTrackStartTimeMs().isPresent()
                    || nextTrack.getLogicalTrackStartTimeMs().get() < endTime) {
                LOGGER.i("No future logical tracks, we are at the end of the stream.");
            } else {
                final Optional<TrackInfo> nextTrackInfo = nextTrack.getWhaTrackInfo();
                if (nextTrackInfo.isPresent()) {
                    LOGGER.i("Updating Logical Track for stream to [%s]", nextTrackInfo.get());
                    mainPlayer.transitionLogicalTrack(nextTrackInfo.get());
                } else {
                    LOGGER.wtf("Ready to start the next logical track, but TrackInfo was not present");
                    LOGGER.i("Logical Track Info: %s", nextTrack.toString());
                }
            }

            // Locks the outer monitor because the map is shared with the synchronized methods and
            // is not itself thread-safe.
            synchronized(WHALogicalTrackMonitor.this) {
                trackIdToRunningMonitorMap.remove(previousTrackId);
            }
        }
    }
}
