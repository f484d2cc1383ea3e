package com.amazon.android.lyrics.api;

import java.util.List;

/**
 * The lyric lines of one media item, ordered by start time. The list may be null when the item
 * has no lyrics.
 */
public class LyricData {
    private final String mMediaId;
    /**
     * Stored as given, not copied, so later changes to the caller's list show here.
     */
    private final List<LyricLineData> mLyrics;

    public LyricData(String mediaId, List<LyricLineData> lyrics) {
        mMediaId = mediaId;
        mLyrics = lyrics;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public List<LyricLineData> getLyrics() {
        return mLyrics;
    }
}
