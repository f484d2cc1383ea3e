package com.amazon.alexa.mediabrowserservice.playbackstate;

import android.text.TextUtils;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utility for use by media browser services for recording information about track state changes to
 * the TSB. Only 5 segment IDs are registered at a time to prevent potentially infinite growth with
 * browsing and playing media.
 */
public class PlaybackStateRecorder {
    private static final NiceLogger LOGGER = Logger.forClass(PlaybackStateRecorder.class);
    private final TimeSequenceBuilderClient timeSequenceBuilderClient;
    private final Map<String, String> registeredSegmentIds;
    private final Map<String, String> defaultMetadata;

    /**
     * Creates a new {@link PlaybackStateRecorder}
     *
     * @param timeSequenceBuilderClient the client to use to interact with the TSB
     */
    public PlaybackStateRecorder(TimeSequenceBuilderClient timeSequenceBuilderClient) {
        // Only 5 segment IDs are registered at a time to guard against unbounded memory usage
        this(
                timeSequenceBuilderClient,
                new LinkedHashMap<String, String>() {
                    // A plain LinkedHashMap keeps insertion order, so eviction follows
                    // registration order, not lookup order.
                    @Override
                    protected boolean removeEldestEntry(Map.Entry eldest) {
                        // Once a sixth segment ID is put, the least recently inserted entry is
                        // evicted, so a track registered five registrations ago can no longer
                        // record state changes.
                        return size() > 5;
                    }
                },
                new HashMap<>());
    }

    /**
     * Lets a caller supply its own cache and metadata maps; the map passed in decides whether any
     * size bound applies.
     */
    PlaybackStateRecorder(
            TimeSequenceBuilderClient timeSequenceBuilderClient,
            Map<String, String> segmentIdCache,
            Map<String, String> defaultMetadata) {
        this.timeSequenceBuilderClient = timeSequenceBuilderClient;
        registeredSegmentIds = segmentIdCache;
        this.defaultMetadata = defaultMetadata;
    }

    /**
     * Handles a track state update. Looks up the segment ID associated with the audio item ID and
     * records the supplied state to that segment in the TSB. If no segment ID is associated with
     * the audio item ID, then nothing happens.
     *
     * @param audioItemId the audio item ID for the media item whose state is changing
     * @param trackState the new state of the track
     */
    public synchronized void handleStateUpdate(String audioItemId, String trackState) {
        // Both a missing entry and an empty segment ID count as unregistered, so an empty ID
        // registered earlier never reaches the TSB.
        String segmentId = registeredSegmentIds.get(audioItemId);
        if (TextUtils.isEmpty(segmentId)) {
            LOGGER.d(
                    "Audio item ID [%s] does not have an associated segment ID - not recording "
                            + "state change [%s] to TSB",
                    audioItemId, trackState);
            return;
        }
        TimeSequenceInstanceEntry.Builder entryBuilder =
                new TimeSequenceInstanceEntry.Builder()
                        .actor("AMBS.PlaybackStateRecorder")
                        .name("trackStateChange")
                        .segmentId(segmentId)
                        .withMetadata("trackState", trackState);

        // Default metadata is applied after "trackState", so a default with that same key takes
        // its place in the entry.
        for (Map.Entry<String, String> entry : defaultMetadata.entrySet()) {
            entryBuilder.withMetadata(entry.getKey(), entry.getValue());
        }
        timeSequenceBuilderClient.submitEntry(entryBuilder.build());
    }

    /**
     * Associates a segment ID with an audio item ID, replacing any different segment ID already
     * associated with it.
     *
     * @param audioItemId the audio item ID over which to associate a segment ID
     * @param segmentId the segment ID to associate to the audio item ID
     */
    public synchronized void registerSegmentId(String audioItemId, String segmentId) {
        // A null from get means no entry, because this map only gets values through
        // registerSegmentId; a null segment ID put here would look unregistered next time.
        String registeredSegmentId = registeredSegmentIds.get(audioItemId);
        if (registeredSegmentId == null) {
            LOGGER.i(
                    "Registering segment ID [%s] for audio item ID [%s]",
                    segmentId, audioItemId);
        } else if (registeredSegmentId.equals(segmentId)) {
            LOGGER.i(
                    "Segment ID [%s] is already set for audio item ID [%s]",
                    segmentId, audioItemId);
            // Returning early skips the put, so re-registering the same ID does not move it in the
            // eviction order.
            return;
        } else {
            LOGGER.i(
                    "Updating segment ID for audio item ID %s: was [%s] --> now [%s]",
                    audioItemId, registeredSegmentId, segmentId);
        }
        // Replacing an existing key keeps its original insertion position, so an updated ID still
        // ages from its first registration.
        registeredSegmentIds.put(audioItemId, segmentId);
    }

    /**
     * Looks up and returns the segment ID associated with the supplied audio item ID, or returns
     * null if no segment ID is associated.
     *
     * @param audioItemId the audio item ID to look up
     * @return the segment ID associated with that audio item ID, or null if none exists
     */
    public synchronized String lookupSegmentId(String audioItemId) {
        return registeredSegmentIds.get(audioItemId);
    }

    /**
     * Adds a key/value to the default metadata that will be set on every {@link
     * TimeSequenceInstanceEntry} submitted to the TSB.
     *
     * @param key key for the metadata entry
     * @param value value for the metadata entry
     */
    public void addMetadata(String key, String value) {
        // Not synchronized, unlike the other methods, while handleStateUpdate iterates this map
        // under the lock; the default HashMap is not safe for concurrent change.
        defaultMetadata.put(key, value);
    }
}
