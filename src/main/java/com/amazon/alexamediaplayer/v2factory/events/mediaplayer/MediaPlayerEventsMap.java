/*
 * Holds the fixed table from MediaPlayer event keys to converters that MediaPlayerCommunicator
 * consults before sending. Each key joins a namespace and a name through toKey, and an event
 * missing from the table is logged and not sent.
 */
package com.amazon.alexamediaplayer.v2factory.events.mediaplayer;

import com.amazon.alexamediaplayer.v2factory.events.ConvertibleEvent;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Each converter is a single shared instance created when the class loads. Guava's ImmutableMap
 * builder rejects a repeated key when build runs, so a duplicate entry would make class
 * initialization fail.
 */
public class MediaPlayerEventsMap {
    /**
     * The map to hold the supported MediaPlayer Events.
     */
    private final static Map<String, ConvertibleEvent> SUPPORTED_EVENTS =
            ImmutableMap.<String, ConvertibleEvent>builder()
                    .put(toKey("MediaPlayer", "PlaybackFailed"), new ConvertiblePlaybackFailedEvent())
                    .put(toKey("MediaPlayer", "PlaybackFinished"), new ConvertiblePlaybackFinishedEvent())
                    .put(toKey("MediaPlayer", "PlaybackPaused"), new ConvertiblePlaybackPausedEvent())
                    .put(toKey("MediaPlayer", "PlaybackResumed"), new ConvertiblePlaybackResumedEvent())
                    .put(toKey("MediaPlayer", "PlaybackStarted"), new ConvertiblePlaybackStartedEvent())
                    .put(toKey("MediaPlayer", "PlaybackStopped"), new ConvertiblePlaybackStoppedEvent())
                    .put(toKey("MediaPlayer", "PlaybackStutterFinished"),
                            new ConvertiblePlaybackStutterFinishedEvent())
                    .put(toKey("MediaPlayer", "PlaybackStutterStarted"),
                            new ConvertiblePlaybackStutterStartedEvent())
                    .put(toKey("MediaPlayer", "PlaybackStateReported"),
                            new ConvertiblePlaybackStateReportedEvent())
                    .put(toKey("MediaPlayer", "SequenceItemsRequested"),
                            new ConvertibleRequestPlaySequenceEvent())
                    .build();

    /**
     * Get the map of supported MediaPlayer events
     *
     * @return the @link com.amazon.alexamediaplayer.v2factory.events.ConvertibleEvent objects
     *          corresponding to MediaPlayer interface
     */
    public static Map<String, ConvertibleEvent> getSupportedMediaPlayerEventsMap() {
        // Returns the same immutable map on every call, so callers cannot add, remove or replace
        // entries.
        return SUPPORTED_EVENTS;
    }

    /**
     * Keys are plain concatenation with no separator, so toKey("MediaPlayer", "PlaybackFailed")
     * gives "MediaPlayerPlaybackFailed". Lookups must go through this same method so that they
     * match the keys in the table.
     */
    public final static String toKey(String namespace, String name) {
        return namespace + name;
    }
}
