package com.amazon.android.lyrics.api;

/**
 * One lyric line: its text and the time span, in milliseconds, in which it is sung.
 */
public class LyricLineData {
    private final long mStartTime;
    private final long mEndTime;
    /**
     * May be null; the metrics controller counts a null text as zero characters.
     */
    private final String mText;

    public LyricLineData(long startTime, long endTime, String text) {
        mStartTime = startTime;
        mEndTime = endTime;
        mText = text;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public String getText() {
        return mText;
    }
}
