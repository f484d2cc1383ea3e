package com.amazon.android.lyrics.metrics;

/**
 * Lyrics viewed for one media item: how many characters of lyric lines were on screen and for how
 * long the lyrics were visible.
 */
public class LyricsViewedMetricsData {
    private final String mMediaId;
    /**
     * Each viewed line counts once, however often it was on screen.
     */
    private final long mCharacterCount;
    /**
     * Taken from SystemClock.elapsedRealtime, so wall clock changes do not alter it.
     */
    private final long mDurationMs;

    public LyricsViewedMetricsData(String mediaId, long characterCount, long durationMs) {
        mMediaId = mediaId;
        mCharacterCount = characterCount;
        mDurationMs = durationMs;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public long getCharacterCount() {
        return mCharacterCount;
    }

    public long getDurationMs() {
        return mDurationMs;
    }
}
