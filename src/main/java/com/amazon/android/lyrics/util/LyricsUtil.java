package com.amazon.android.lyrics.util;

import com.amazon.android.lyrics.api.LyricData;

/**
 * Simple utility class to check if lyric data exists.
 */

public class LyricsUtil {

    /**
     * @param data the object to be checked for valid lyrics
     * @return true if the lyrics are not null and not empty, false if they are.
     */
    public static boolean lyricsValid(LyricData data) {
        // Null data, a null list and an empty list all count as invalid.
        return data != null && data.getLyrics() != null && !data.getLyrics().isEmpty();
    }
}
