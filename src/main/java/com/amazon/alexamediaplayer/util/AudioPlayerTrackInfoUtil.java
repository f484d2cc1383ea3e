package com.amazon.alexamediaplayer.util;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;

/**
 * Utility class for retrieving data associated with a {@link AudioPlayerTrackInfo}.
 */
public class AudioPlayerTrackInfoUtil {

    /**
     * Get the audio stream URL associated with this track.
     *
     * @param trackInfo the track info from which we will extract the audio stream url.
     * @return the audio stream url for the track.
     */
    public static String getTrackUrl(final TrackInfo trackInfo) {
        // Gives "" when trackInfo is null or not an AudioPlayerTrackInfo; otherwise gives whatever
        // getStreamUrl returns.
        String trackUrl = "";
        if (trackInfo instanceof AudioPlayerTrackInfo) {
            trackUrl = ((AudioPlayerTrackInfo) trackInfo).getStreamUrl();
        }

        return trackUrl;
    }
}
