package com.amazon.alexamediaplayer.runtime.util;

/**
 * Utility class for converting a playback state value to String.
 */
public class PlaybackStateToString {

    /**
     * Converts a given playback state value to String
     *
     * @param playbackState The playback state to be converted
     * @return String representation of the playback state or empty string if playbackstate is not
     * valid
     */
    public static String getPlaybackState(final int playbackState) {
        String playbackStateValue = "";

        // Values not listed, such as 4 or 5, fall through and return the empty string.
        switch (playbackState) {
            case 0:
                playbackStateValue = "NONE";
                break;
            case 3:
                playbackStateValue = "PLAYING";
                break;
            case 2:
                playbackStateValue = "PAUSED";
                break;
            case 1:
                playbackStateValue = "STOPPED";
                break;
            case 6:
                playbackStateValue = "BUFFER_UNDERRUN";
                break;
        }

        return playbackStateValue;
    }
}
