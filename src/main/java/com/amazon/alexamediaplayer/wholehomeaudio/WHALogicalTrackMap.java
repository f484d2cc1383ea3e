package com.amazon.alexamediaplayer.wholehomeaudio;

import android.text.TextUtils;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.AudioPlayerTrackInfoUtil;
import com.amazon.alexamediaplayer.util.WHATrackInfoUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;

/**
 * The purpose of this class is to manage all logical tracks for all physical audio streams.
 * Each physical audio stream is indexed by its URI (with redundant elements stripped) and is
 * associated with a WHALogicalTrackManager.
 *
 * The WHALogicalTrackManager contains all of the details about the logical tracks associated with
 * the physical stream.
 */
public class WHALogicalTrackMap {

    private static final String URI_TRANSPORT_REMOVAL_REGEX = ".*(?://)";       // .*(?://) Removes transport, i.e. tcp://
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(WHALogicalTrackMap.class);

    /**
     * Static and shared by all callers; keys are stream URIs with the transport removed.
     */
    @Getter
    private static final Map<String/*Uri*/, WHALogicalTrackManager> whaLogicalTrackMap = new ConcurrentHashMap<>();  // Maps uri to WHALogicalTrackManager

    /**
     * Returns the trackInfo mapped WHALogicalTrackManager and creates it if it does not exist.
     *
     * @param trackInfo to map
     *
     * @return mapped WHALogicalTrackManager, or null if the stream URI is empty
     */
    public static WHALogicalTrackManager getWhaLogicalTrackManager(final TrackInfo trackInfo) {
        final String streamUri = getStreamUriFromTrackInfo(trackInfo);
        return getWhaLogicalTrackManager(streamUri);
    }

    /**
     * Returns stream associated WHALogicalTrackManager by streamUri.
     *
     * @param streamUri to map
     *
     * @return mapped WHALogicalTrackManager, or null if the stream URI is empty
     */
    public static WHALogicalTrackManager getWhaLogicalTrackManager(final String streamUri) {
        // Throws on a null URI; only empty URIs are rejected with a null result.
        if (streamUri.isEmpty()) {
            LOGGER.w("Supplied an empty URI. WHALogicalTrackManager not retrieved");
            return null;
        }
        // Stripping again is harmless for URIs already stripped by getStreamUriFromTrackInfo, and
        // makes keys match whichever overload is used.
        final String strippedStreamUri = removeTransportFromUri(streamUri);

        WHALogicalTrackManager whaLogicalTrackManager = whaLogicalTrackMap.get(strippedStreamUri);
        // Get and put are separate calls, so two threads asking for a new URI at the same time can
        // each create a manager and one replaces the other.
        if (whaLogicalTrackManager == null) {
            whaLogicalTrackManager = new WHALogicalTrackManager();
            whaLogicalTrackMap.put(strippedStreamUri, whaLogicalTrackManager);
            LOGGER.i("Created new WHALogicalTrackManager for URI: %s", strippedStreamUri);
        }
        return whaLogicalTrackManager;
    }

    /**
     * Returns the logical track object stored in the {@link WHALogicalTrackManager} that this track info
     * maps to.
     *
     * @param trackInfo to map
     *
     * @return logical track
     */
    public static WHALogicalTrackManager.LogicalTrack getLogicalTrackFromTrackInfo(final TrackInfo trackInfo) {
        final WHALogicalTrackManager whaLogicalTrackManager = getWhaLogicalTrackManager(trackInfo);
        if (whaLogicalTrackManager != null) {
            // Creates the logical track for this track ID if it does not yet exist.
            return whaLogicalTrackManager.getLogicalTrackFromTrackId(trackInfo.getTrackId());
        }
        return null;
    }

    /**
     * Returns whether the streamUri has a mapped {@link WHALogicalTrackManager} associated with it.
     *
     * @param streamUri the stream URI to look up
     *
     * @return true if a WHALogicalTrackManager is mapped to this streamUri
     */
    public static boolean containsLogicalTracksForStream(final String streamUri) {
        // Looks up the URI as given without stripping, so callers must pass an already stripped
        // URI.
        return !TextUtils.isEmpty(streamUri) && whaLogicalTrackMap.containsKey(streamUri);
    }

    /**
     * Returns whether the streamUri has a mapped {@link WHALogicalTrackManager} associated with it.
     *
     * @param trackInfo the track info whose stream URI is looked up
     *
     * @return true if a WHALogicalTrackManager is mapped to this streamUri
     */
    public static boolean containsLogicalTracksForStream(final TrackInfo trackInfo) {
        return containsLogicalTracksForStream(getStreamUriFromTrackInfo(trackInfo));
    }

    /**
     * Cancels the monitors of every {@link WHALogicalTrackManager} and removes all of them.
     */
    public static void clearLogicalTracks() {
        LOGGER.i("Removing all Logical Tracks for all streams.");
        // Monitors are cancelled before each removal so no end monitor keeps running for a manager
        // that is no longer mapped.
        final Iterator<Map.Entry<String, WHALogicalTrackManager>> iterator = whaLogicalTrackMap.entrySet().iterator();
        while (iterator.hasNext()) {
            final WHALogicalTrackManager whaLogicalTrackManager = iterator.next().getValue();
            if (whaLogicalTrackManager != null) {
                whaLogicalTrackManager.clearLogicalTrackMonitors();
            }
            // Remove WHALogicalTrackManager from the map
            iterator.remove();
        }
    }

    /**
     * Clears the logical track object associated with the physical stream in the {@link WHALogicalTrackManager}
     *
     * @param trackInfo to map
     */
    public static void clearLogicalTracksForStream(final TrackInfo trackInfo) {
        final String streamUri = getStreamUriFromTrackInfo(trackInfo);
        removeWhaLogicalTrackMapping(streamUri);
    }

    public static void restartLogicalTrackMonitorForStream(final TrackInfo trackInfo) {
        final String streamUri = getStreamUriFromTrackInfo(trackInfo);

        if (containsLogicalTracksForStream(streamUri)) {
            final WHALogicalTrackManager whaLogicalTrackManager = whaLogicalTrackMap.get(streamUri);
            if (whaLogicalTrackManager != null) {
                whaLogicalTrackManager.restartLogicalTrackMonitors();
            }
        }
    }

    public static void clearLogicalTrackMonitorForStream(final TrackInfo trackInfo) {
        final String streamUri = getStreamUriFromTrackInfo(trackInfo);

        if (containsLogicalTracksForStream(streamUri)) {
            final WHALogicalTrackManager whaLogicalTrackManager = whaLogicalTrackMap.get(streamUri);
            if (whaLogicalTrackManager != null) {
                whaLogicalTrackManager.clearLogicalTrackMonitors();
            }
        }
    }

    /**
     * Keeps only the streams of the given track infos, and within each of those keeps only the
     * currently playing logical track. With no arguments every stream is cleared.
     */
    public static void clearEnqueuedLogicalTracks(final TrackInfo... originalTrackInfos) {
        final Set<String> originalStreamUris = new HashSet<>();
        for (final TrackInfo originalTrackInfo : originalTrackInfos) {
            final String originalStreamUri = getStreamUriFromTrackInfo(originalTrackInfo);
            // Added even when empty, so a track info with no usable URI still counts as given and
            // prevents the clear-all branch.
            originalStreamUris.add(originalStreamUri);
            if (containsLogicalTracksForStream(originalStreamUri)) {
                final WHALogicalTrackManager whaLogicalTrackManager = whaLogicalTrackMap.get(originalStreamUri);
                if (whaLogicalTrackManager != null) {
                    LOGGER.i("Removing queued logical tracks for URI: %s", originalStreamUri);
                    whaLogicalTrackManager.clearEnqueuedLogicalTracks();
                }
            }
        }

        if (!originalStreamUris.isEmpty()) {
            // Make a set of all streams to remove queued streams.
            LOGGER.i("Removing other queued streams");
            // Copies the keys so removing mappings does not change the set being iterated.
            final Set<String> otherStreamUris = new HashSet<>(whaLogicalTrackMap.keySet());
            otherStreamUris.removeAll(originalStreamUris);
            for (final String streamUri : otherStreamUris) {
                removeWhaLogicalTrackMapping(streamUri);
            }
        } else {
            // No track infos given, clear all tracks.
            clearLogicalTracks();
        }
    }

    /**
     * Removes the mapping between streamUri and {@link WHALogicalTrackManager}
     *
     * @param streamUri to remove
     */
    static void removeWhaLogicalTrackMapping(final String streamUri) {
        // Throws on a null URI; empty URIs are skipped.
        if (!streamUri.isEmpty()) {
            final String strippedStreamUri = removeTransportFromUri(streamUri);
            final WHALogicalTrackManager whaLogicalTrackManager = whaLogicalTrackMap.remove(strippedStreamUri);
            if (whaLogicalTrackManager != null) {
                whaLogicalTrackManager.clearLogicalTrackMonitors();
            }
            LOGGER.i("Removed WHALogicalTrackManager for URI: %s", strippedStreamUri);
        }
    }

    private static String getStreamUriFromTrackInfo(final TrackInfo trackInfo) {
        String streamUri = "";
        // Only these two track info types carry a stream URI; any other type, or null, yields an
        // empty URI.
        if (trackInfo instanceof AudioPlayerTrackInfo) {
            streamUri = AudioPlayerTrackInfoUtil.getTrackUrl(trackInfo);
        } else if (trackInfo instanceof WhaTrackInfo) {
            streamUri = WHATrackInfoUtil.getTrackUri(trackInfo);
        }
        streamUri = removeTransportFromUri(streamUri);
        return streamUri;
    }

    private static String removeTransportFromUri(String uri) {
        // Null or empty input becomes an empty string, which the lookup methods treat as no
        // stream.
        return TextUtils.isEmpty(uri) ? "" : uri.replaceAll(URI_TRANSPORT_REMOVAL_REGEX, "");
    }
}
