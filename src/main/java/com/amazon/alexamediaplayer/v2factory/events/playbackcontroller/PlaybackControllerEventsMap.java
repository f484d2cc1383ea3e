/*
 * Holds the fixed table of converters for the four PlaybackController command events (next,
 * previous, pause and play), keyed by strings built with toKey. The communicator fetches the table
 * and looks events up with the same key function.
 */
package com.amazon.alexamediaplayer.v2factory.events.playbackcontroller;

import com.amazon.alexamediaplayer.v2factory.events.ConvertibleEvent;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class PlaybackControllerEventsMap {

    /**
     * BasePlayer events map (non-Spotify)
     */
    private static final Map<String, ConvertibleEvent> SUPPORTED_EVENTS = ImmutableMap.<String, ConvertibleEvent>builder()
            .put(toKey("PlaybackController", "NextCommandIssued"), new ConvertibleNextCommandEvent())
            .put(toKey("PlaybackController", "PreviousCommandIssued"), new ConvertiblePreviousCommandEvent())
            .put(toKey("PlaybackController", "PauseCommandIssued"), new ConvertiblePauseCommandEvent())
            .put(toKey("PlaybackController", "PlayCommandIssued"), new ConvertiblePlayCommandEvent())
            .build();

    public static Map<String, ConvertibleEvent> getSupportedPlaybackControllerEventsMap() {
        return SUPPORTED_EVENTS;
    }

    /**
     * Plain concatenation with no separator: ("PlaybackController", "PlayCommandIssued") gives
     * "PlaybackControllerPlayCommandIssued".
     */
    public static final String toKey(final String namespace, final String name) {
        return namespace + name;
    }
}
