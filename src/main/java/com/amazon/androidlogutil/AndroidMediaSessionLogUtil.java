/*
 * Turns an integer media-session playback state into a log string that pairs the number with its
 * constant name, using a fixed lookup table.
 */
package com.amazon.androidlogutil;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class AndroidMediaSessionLogUtil {

    // Playback state names as defined by AOSP
    private static final Map<Integer, String> PLAYBACK_STATE_NAME_MAP
            = ImmutableMap.<Integer, String>builder()
            .put(6, "STATE_BUFFERING")
            .put(8, "STATE_CONNECTING")
            .put(7, "STATE_ERROR")
            .put(4, "STATE_FAST_FORWARDING")
            .put(0, "STATE_NONE")
            .put(2, "STATE_PAUSED")
            .put(3, "STATE_PLAYING")
            .put(5, "STATE_REWINDING")
            .put(10, "STATE_SKIPPING_TO_NEXT")
            .put(9, "STATE_SKIPPING_TO_PREVIOUS")
            .put(11, "STATE_SKIPPING_TO_QUEUE_ITEM")
            .put(1, "STATE_STOPPED")
            .build();

    /**
     * Returns a stringified playbackState
     */
    public static String playbackStateToString(int playbackState) {
        // Codes outside the table, such as 12 or -1, get the name INVALID STATE! instead of a null
        // name.
        final String stateName = PLAYBACK_STATE_NAME_MAP.containsKey(playbackState)
                ? PLAYBACK_STATE_NAME_MAP.get(playbackState) : "INVALID STATE!";
        // For example, 3 yields [3:STATE_PLAYING] and 12 yields [12:INVALID STATE!].
        return String.format("[%d:%s]", playbackState, stateName);
    }
}
