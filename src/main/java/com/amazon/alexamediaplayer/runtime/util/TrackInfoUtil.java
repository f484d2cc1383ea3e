/*
 * Extracts the presentation session id from a track id: the text after its last '#'.
 */
package com.amazon.alexamediaplayer.runtime.util;

import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class TrackInfoUtil {
    private static final NiceLogger LOGGER = Logger.forClass(TrackInfoUtil.class);

    public static String getPresentationSessionId(String trackId) {
        // For "a#b#c" the result is "c"; with no '#', an empty string is returned.
        int idIndex = trackId.lastIndexOf("#");
        if (idIndex == -1) {
            LOGGER.i("Bad TrackId");
            return "";
        }
        return trackId.substring(idIndex + 1);
    }
}
