package com.amazon.alexamediaplayer.wholehomeaudio;

import android.text.TextUtils;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WHALogicalTrackMonitor;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.base.Optional;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * The purpose of this class is to manage all logical tracks for a particular physical audio stream
 * This includes:
 * <ul>
 *     <li>Mapping logical track start times to logical track IDs</li>
 *     <li>Mapping logical track start times to times on the physical stream</li>
 *     <li>Positioning the stream offset according to the start offset received from track info</li>
 *     <li>Monitoring the stream and notifying listeners of transitions to new logical tracks</li>
 * </ul>
 */
public class WHALogicalTrackManager {

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(WHALogicalTrackManager.class);

    @Setter
    private Long streamEndTimeMs;
    @Setter @Getter
    private boolean streamAddedToQueue;

    /**
     * Null until the first track info with a position adjustment arrives; reads treat null as
     * zero, and once set it is never replaced.
     */
    private Long startOffsetAdjustment = null;

    /**
     * Concurrent map, so single get, put and remove calls need no lock; loops over its keys still
     * lock on the map itself.
     */
    @Getter(AccessLevel.PACKAGE)
    private final Map<String, LogicalTrack> logicalTrackIdToTrackMap = new ConcurrentHashMap<>();    // Maps logical track ID to logical track
    // Maps logical track start time to logical track
    @Getter(AccessLevel.PACKAGE)
    private final TreeMap<Long, LogicalTrack> logicalTrackStartTimeToTrackMap = new TreeMap<>();

    @Getter(AccessLevel.PACKAGE)
    private MainPlayer mainPlayer = null;
    @Setter(AccessLevel.PACKAGE)
    private WHALogicalTrackMonitor whaLogicalTrackMonitor = null;

    public WHALogicalTrackManager() {
        streamAddedToQueue = false;
    }

    /**
     * Sets the logical track start time in ms
     *
     * @param trackId the logical track ID
     * @param startTimeMs the logical track start time in milliseconds
     */
    public void setLogicalTrackStartTimeMs(final String trackId, final long startTimeMs) {
        // Creates the track if the ID is unknown, so setting a start time also registers the
        // track.
        final LogicalTrack logicalTrack = getLogicalTrackFromTrackId(trackId);
        // The old key must go before the new one is put, otherwise the track would stay listed
        // under both start times and the floor lookup could return it at the stale position.
        synchronized (logicalTrackStartTimeToTrackMap) {
            final Optional<Long> oldLogicalTrackStartTime = logicalTrack.getLogicalTrackStartTimeMs();
            if (oldLogicalTrackStartTime.isPresent()) {
                // We have a start time already; so we should clear the old one.
                logicalTrackStartTimeToTrackMap.remove(oldLogicalTrackStartTime.get());
            }

            logicalTrack.setLogicalTrackStartTimeMs(startTimeMs);
            logicalTrackStartTimeToTrackMap.put(startTimeMs, logicalTrack);
        }

        // Both are null until setMainPlayer is called; before that, start times are only recorded.
        if (mainPlayer != null && whaLogicalTrackMonitor != null) {
            if (isTrackPlaying()) {
                // The player position is shifted by the start offset adjustment so it is on the
                // same scale as logical start times. Example: position 5000 ms with adjustment
                // 2000 ms gives 7000 ms, so a track starting at 6000 ms is already due.
                final long currentPhysicalTimeMs = mainPlayer.getCurrentPhysicalPosition() + getStartOffsetAdjustment();
                LOGGER.d("Start track time: %d current physical time %d", startTimeMs, currentPhysicalTimeMs);
                // A start time at or before the current position means playback is already inside
                // this track, so the transition is made at once instead of waiting for the
                // monitor.
                if (startTimeMs <= currentPhysicalTimeMs) {
                    whaLogicalTrackMonitor.transitionLogicalTrackNow(this, logicalTrack, startTimeMs);
                }
            }
        }
    }

    /**
     * Sets the logical track end time in ms
     *
     * @param trackId the logical track ID
     * @param endTimeMs the logical track end time in ms
     */
    public void setLogicalTrackEndTimeMs(final String trackId, final long endTimeMs) {
        final LogicalTrack logicalTrack = getLogicalTrackFromTrackId(trackId);

        // The end time is always stored; the end monitor only starts while the current track is
        // playing, and restartLogicalTrackMonitors can start it later from the stored value.
        logicalTrack.setLogicalTrackEndTimeMs(endTimeMs);
        if (whaLogicalTrackMonitor != null) {
            if (isTrackPlaying()) {
                whaLogicalTrackMonitor.monitorForLogicalTrackEnd(this, logicalTrack, endTimeMs);
            }
        }
    }

    /**
     * Sets the whaTrackInfo object associated with this Logical Track.
     *
     * @param trackId the logical track ID
     * @param whaTrackInfo the track info for the logical track, may be null
     */
    public void setLogicalTrackInfo(final String trackId, final TrackInfo whaTrackInfo) {
        final LogicalTrack logicalTrack = getLogicalTrackFromTrackId(trackId);
        logicalTrack.setWhaTrackInfo(whaTrackInfo);

        // A null track info clears the stored info but leaves the offset adjustment unchanged.
        if (whaTrackInfo != null) {
            // Only the first track info's adjustment takes effect, since the setter ignores later
            // values.
            this.setStartOffsetAdjustment(whaTrackInfo.getPositionAdjust());
        }
    }

    /**
     * Set the {@link MainPlayer} to the {@link WHALogicalTrackManager} and create a new {@link WHALogicalTrackMonitor}.
     *
     * @param player the {@link MainPlayer} instance
     */
    public void setMainPlayer(final MainPlayer player) {
        // The player and its monitor are set only once; later calls are ignored, so the monitor
        // stays bound to the first player.
        if (mainPlayer == null) {
            LOGGER.i("Setting player for gapless WHA stream");
            mainPlayer = player;
            whaLogicalTrackMonitor = new WHALogicalTrackMonitor(player);
        } else {
            LOGGER.i("Player is already set for gapless WHA stream");
        }
    }

    /**
     * Returns the streamEndTimeMs
     * @return the streamEndTimeMs
     */
    public Optional<Long> getStreamEndTimeMs() {
        return Optional.fromNullable(streamEndTimeMs);
    }

    /**
     * Gets the start offset adjustment
     *
     * @return the adjustment in ms
     */
    public long getStartOffsetAdjustment() {
        // Zero when no adjustment has been set.
        return (startOffsetAdjustment == null) ? 0 : startOffsetAdjustment;
    }

    /**
     * Sets the start offset adjustment parsed from track info.
     * Only the first value set is kept.
     *
     * @param positionAdjustMs the adjustment in ms
     */
    public void setStartOffsetAdjustment(long positionAdjustMs) {
        if (startOffsetAdjustment == null) {
            this.startOffsetAdjustment = positionAdjustMs;
            LOGGER.d("Setting startOffsetAdjustment %d from track", startOffsetAdjustment);
        }
    }

    /**
     * Returns a logical track from using the passed in physical timestamp
     *
     * @param timestampMs time in physical stream
     *
     * @return The logical track
     */
    public LogicalTrack getLogicalTrackFromTimestampMs(long timestampMs) {
        LogicalTrack logicalTrack = null;

        synchronized (logicalTrackStartTimeToTrackMap) {
            // floorKey returns the greatest start time not after the timestamp, so a time between
            // two starts maps to the earlier track. With starts 0 and 180000, timestamp 90000
            // gives the first track; a timestamp before every start gives null.
            final Long logicalTrackStartTime = logicalTrackStartTimeToTrackMap.floorKey(timestampMs);
            if (logicalTrackStartTime != null) {
                logicalTrack = logicalTrackStartTimeToTrackMap.get(logicalTrackStartTime);
            }
        }

        return logicalTrack;
    }

    /**
     * Checks whether logical tracks other than the currently playing one are present.
     *
     * @return whether or not this stream has logical tracks besides the currently playing one
     */
    public boolean hasQueuedLogicalTracks() {
        if (mainPlayer != null) {
            final TrackInfo currentTrackInfo = mainPlayer.getTrackInfo();
            // With no current track info the empty ID is looked up and normally absent, so any
            // registered track counts as queued.
            String currentPlayingTrackId = "";

            if (currentTrackInfo != null) {
                currentPlayingTrackId = currentTrackInfo.getTrackId();
            }

            synchronized (logicalTrackIdToTrackMap) {
                // When the playing track is registered it is excluded from the count, so more than
                // one entry is needed.
                return logicalTrackIdToTrackMap.containsKey(currentPlayingTrackId) ?
                        (logicalTrackIdToTrackMap.size() > 1) :
                        (logicalTrackIdToTrackMap.size() > 0);
            }
        }

        return false;
    }

    /**
     * Clears queued logical tracks.
     */
    public void clearEnqueuedLogicalTracks() {
        String currentPlayingTrackId = "";

        if (mainPlayer != null && mainPlayer.getTrackInfo() != null) {
            currentPlayingTrackId = mainPlayer.getTrackInfo().getTrackId();
        }

        synchronized (logicalTrackIdToTrackMap) {
            // Removing while iterating is allowed because the concurrent map's key iterator does
            // not throw on modification.
            for (final String trackId : logicalTrackIdToTrackMap.keySet()) {
                if (!trackId.equals(currentPlayingTrackId)) {
                    removeLogicalTrack(trackId);
                }
            }
        }
    }

    /**
     * Restarts the monitoring for a particular {@link LogicalTrack}
     *
     * @param trackId the logical track ID to restart monitoring
     */
    public void restartLogicalTrackMonitors(final String trackId) {
        // Empty or null IDs and unknown IDs are ignored; this overload never creates a track.
        if (!TextUtils.isEmpty(trackId)) {
            final LogicalTrack logicalTrack = logicalTrackIdToTrackMap.get(trackId);
            if (logicalTrack != null) {
                final Optional<Long> logicalTrackEndTimeOpt = logicalTrack.getLogicalTrackEndTimeMs();
                // Tracks without an end time get no monitor.
                if (whaLogicalTrackMonitor != null && logicalTrackEndTimeOpt.isPresent()) {
                    whaLogicalTrackMonitor.monitorForLogicalTrackEnd(this, logicalTrack,
                            logicalTrackEndTimeOpt.get());
                }
            }
        }
    }

    /**
     * Restarts the monitoring for all {@link LogicalTrack} in the {@link WHALogicalTrackManager}
     */
    public void restartLogicalTrackMonitors() {
        synchronized (logicalTrackIdToTrackMap) {
            for (final String logicalTrackId : logicalTrackIdToTrackMap.keySet()) {
                restartLogicalTrackMonitors(logicalTrackId);
            }
        }
    }

    /**
     * Cancels all monitors for this physical stream
     */
    public void clearLogicalTrackMonitors() {
        if (whaLogicalTrackMonitor != null) {
            whaLogicalTrackMonitor.cancelCurrentLogicalTrackEndMonitors();
        }
    }

    public void removeLogicalTrack(String logicalTrackId) {
        final LogicalTrack logicalTrack = logicalTrackIdToTrackMap.remove(logicalTrackId);
        // Tracks never given a start time have no entry in the start time map to remove.
        if (logicalTrack != null && logicalTrack.logicalTrackStartTimeMs != null) {
            synchronized (logicalTrackStartTimeToTrackMap) {
                logicalTrackStartTimeToTrackMap.remove(logicalTrack.logicalTrackStartTimeMs);
            }
        }
    }

    /**
     * Returns the existing track or creates and registers an empty one, so it never returns null.
     */
    public LogicalTrack getLogicalTrackFromTrackId(String trackId) {
        LogicalTrack logicalTrack = logicalTrackIdToTrackMap.get(trackId);
        if (logicalTrack == null) {
            logicalTrack = new LogicalTrack(trackId);
            logicalTrackIdToTrackMap.put(trackId, logicalTrack);
            LOGGER.i("Created a new Logical Track with Track ID: %s", trackId);
        }

        return logicalTrack;
    }

    /**
     * Checks whether the current track of the {@link MainPlayer} is in the playing state.
     *
     * @return whether or not the current track is playing.
     */
    private boolean isTrackPlaying() {
        if (mainPlayer != null && mainPlayer.getTrackInfo() != null) {
            if (mainPlayer.getTrackInfo().getTrackState() == TrackState.PLAYING) {
                return true;
            }
        }
        return false;
    }

    /**
     * The purpose of this class is to maintain the logical track detail of a physical audio stream
     * <ul>
     *     <li>A Logical Track ID</li>
     *     <li>A Logical Track start time</li>
     *     <li>A Logical Track end time</li>
     *     <li>An optional trackInfo object associated with the Logical Track</li>
     * </ul>
     *
     */
    public static class LogicalTrack {

        @Getter
        private final String logicalTrackId;

        private Long logicalTrackStartTimeMs = null;
        private Long logicalTrackEndTimeMs = null;

        private TrackInfo whaTrackInfo = null;

        private LogicalTrack(final String logicalTrackId) {
            this.logicalTrackId = logicalTrackId;
        }

        private void setLogicalTrackStartTimeMs(Long logicalTrackStartTimeMs) {
            this.logicalTrackStartTimeMs = logicalTrackStartTimeMs;
        }

        private void setLogicalTrackEndTimeMs(final Long logicalTrackEndTimeMs) {
            this.logicalTrackEndTimeMs = logicalTrackEndTimeMs;
        }

        private void setWhaTrackInfo(final TrackInfo whaTrackInfo) {
            this.whaTrackInfo = whaTrackInfo;
        }

        public Optional<Long> getLogicalTrackStartTimeMs() {
            return Optional.fromNullable(logicalTrackStartTimeMs);
        }

        public Optional<Long> getLogicalTrackEndTimeMs() {
            return Optional.fromNullable(logicalTrackEndTimeMs);
        }

        public Optional<TrackInfo> getWhaTrackInfo() {
            return Optional.fromNullable(whaTrackInfo);
        }

        public Optional<Long> getLogicalTrackLengthMs() {
            if (logicalTrackStartTimeMs != null && logicalTrackEndTimeMs != null) {
                // Length is end minus start, e.g. start 60000 ms and end 240000 ms give 180000 ms.
                final long logicalTrackLengthMs = logicalTrackEndTimeMs - logicalTrackStartTimeMs;
                return Optional.of(logicalTrackLengthMs);
            } else {
                // Track isn't ready yet!
                return Optional.absent();
            }
        }
    }
}
