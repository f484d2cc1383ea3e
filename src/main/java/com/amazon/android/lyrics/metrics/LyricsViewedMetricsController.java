package com.amazon.android.lyrics.metrics;

import android.os.SystemClock;

import com.amazon.android.lyrics.api.LyricData;
import com.amazon.android.lyrics.api.LyricLineData;
import com.amazon.android.lyrics.util.LyricsUtil;

import java.util.BitSet;
import java.util.List;

/**
 * Collects which lyric lines were on screen and for how long the lyrics were visible, and hands
 * the totals to a reporter.
 */
public class LyricsViewedMetricsController {

    private final ILyricsMetricsReporter mReporter;
    private String mMediaId;
    private LyricData mLyricData;
    private final BitSet mLinesViewed = new BitSet();
    private boolean mVisible;
    private long mVisibleSinceMs;
    private long mVisibleDurationMs;

    /**
     * @param reporter where reports go.
     * @param dataId   the id reported until {@link #init(LyricData)} gives real lyric data.
     */
    public LyricsViewedMetricsController(ILyricsMetricsReporter reporter, String dataId) {
        mReporter = reporter;
        mMediaId = dataId;
    }

    /**
     * Starts collecting for new lyric data; what was collected before is dropped.
     */
    public void init(LyricData data) {
        mLyricData = data;
        // Null data keeps the media id already held.
        if (data != null) {
            mMediaId = data.getMediaId();
        }
        reset();
    }

    public void setLyricsVisibility(boolean visible) {
        // A repeated value is ignored, so an open span is neither restarted nor counted twice.
        if (visible == mVisible) {
            return;
        }
        final long now = SystemClock.elapsedRealtime();
        if (visible) {
            mVisibleSinceMs = now;
        } else {
            // Closing a span adds its length: shown at 1000 ms and hidden at 4000 ms adds 3000.
            mVisibleDurationMs += now - mVisibleSinceMs;
        }
        mVisible = visible;
    }

    /**
     * Marks lines first..last (inclusive) as viewed; a negative index means nothing is visible.
     */
    public void setLinesViewed(int first, int last) {
        if (first < 0 || last < first) {
            return;
        }
        // BitSet.set excludes its end index, so 2..4 sets bits 2, 3 and 4.
        mLinesViewed.set(first, last + 1);
    }

    public void sendReport() {
        // Without a reporter or valid lyric data nothing is sent and the totals are kept.
        if (mReporter == null || !LyricsUtil.lyricsValid(mLyricData)) {
            return;
        }
        final List<LyricLineData> lines = mLyricData.getLyrics();
        long characters = 0;
        // The walk ends when no set bit is left or at the first index past the current list.
        for (int i = mLinesViewed.nextSetBit(0); i >= 0 && i < lines.size(); i = mLinesViewed.nextSetBit(i + 1)) {
            final String text = lines.get(i).getText();
            characters += text != null ? text.length() : 0;
        }
        long duration = mVisibleDurationMs;
        if (mVisible) {
            // A span still open counts up to now but stays open.
            duration += SystemClock.elapsedRealtime() - mVisibleSinceMs;
        }
        mReporter.sendReport(new LyricsViewedMetricsData(mMediaId, characters, duration));
    }

    /**
     * Clears the lines viewed and the visible time; visibility itself stays.
     */
    public void reset() {
        mLinesViewed.clear();
        mVisibleDurationMs = 0;
        // An open span restarts at now, so time before the reset is not counted.
        mVisibleSinceMs = SystemClock.elapsedRealtime();
    }
}
