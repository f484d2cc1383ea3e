package com.amazon.android.lyrics;

import com.amazon.android.lyrics.api.LyricData;
import com.amazon.android.lyrics.api.LyricLineData;
import com.amazon.android.lyrics.api.LyricLineHighlightState;
import com.amazon.android.lyrics.api.LyricLineState;
import com.amazon.android.lyrics.util.LyricsUtil;

/**
 * The LyricsController provides functionality for handling and finding the relevant lyric line state
 * of a particular data set given a progress value.
 */
public class LyricsController {

    private static final String TAG = "LyricsController";

    private LyricData mLyricData;
    private boolean mLyricsAvailable;
    /**
     * -1 means no progress has been set yet, so the first setProgress call with any value,
     * including 0, is never swallowed by the same-value check.
     */
    private long mCurrentProgress = -1;
    /**
     * Line -1 is outside every index range, so the first update always misses the fast path and
     * scans from line 0.
     */
    private LyricLineState mCurrentLine = new LyricLineState(-1, LyricLineHighlightState.NOT_HIGHLIGHTED);

    private LyricLineChangeListener mLineChangeListener;
    private LyricDataChangeListener mDataChangeListener;
    private LyricLineStateChangeListener mLineStateChangeListener;
    private boolean mNotifyOfLineChangeEveryProgressUpdate;
    private int mFocusShiftMs;

    /**
     * Instantiates a Single-Line-Focus LyricsController with a focus shift
     * given in milliseconds.
     * @param notifyOfLineChangeEveryProgressUpdate Whether or not the LyricController
     *                                              should notify listeners of every progress update
     *                                              even if the focus hasn't changed to a different line.
     * @param focusShiftMs the focus shift time in milliseconds.
     */
    public LyricsController(boolean notifyOfLineChangeEveryProgressUpdate, int focusShiftMs) {
        this.mNotifyOfLineChangeEveryProgressUpdate = notifyOfLineChangeEveryProgressUpdate;
        this.mFocusShiftMs = focusShiftMs;
    }

    /**
     * Instantiates a LyricsController with a default focus shift of 150 milliseconds
     * that only notifies listeners when the focused line changes.
     */
    public LyricsController() {
        this(false);
    }

    /**
     * Instantiates a LyricsController with a default focus shift of 150 milliseconds.
     * @param notifyOfLineChangeEveryProgressUpdate Whether or not the LyricController
     *                                              should notify listeners of every progress update
     *                                              even if the focus hasn't changed to a different line.
     */
    public LyricsController(boolean notifyOfLineChangeEveryProgressUpdate) {
        this(notifyOfLineChangeEveryProgressUpdate, 150);
    }

    /**
     * @return whether the current Lyric Data can be considered valid to display lyrics.
     */
    public boolean lyricsAvailable() {
        return mLyricsAvailable;
    }

    /**
     * Attaches a Line State Change listener
     * @param listener the listener that will be used for lyric line events.
     */
    public void setLineStateChangeListener(LyricLineStateChangeListener listener) {
        mLineStateChangeListener = listener;
        // Re-sends the current state to the new listener with forceNotify set. This does nothing
        // while no lyrics are valid.
        updateCurrentLine(mCurrentProgress, true);
    }

    public void setLyricData(LyricData data) {
        // The current line and progress are kept, so a line index from the old data may point past
        // the end of the new list. isProgressAtLine treats such an index as no match.
        mLyricData = data;
        // initialize mLyricsAvailable
        mLyricsAvailable = LyricsUtil.lyricsValid(mLyricData);
        notifyOnDataChange(mLyricData);
    }

    /**
     * Sets the Progress of the lyrics for current tracking of the current line.
     * @param ms A positive value of milliseconds.
     */
    public void setProgress(long ms) {
        // Zero is accepted despite the message; only negative values are rejected.
        if (ms < 0) {
            throw new IllegalArgumentException("Progress must be positive");
        }
        // A repeated value never notifies, even when every progress update is supposed to notify.
        if (ms == mCurrentProgress) {
            return;
        }
        mCurrentProgress = ms;
        updateCurrentLine(mCurrentProgress, mNotifyOfLineChangeEveryProgressUpdate);
    }

    private void updateCurrentLine(final long progress, final boolean forceNotify) {
        if (!mLyricsAvailable) {
            return;
        }

        // fast path: check if we're still on the same line
        if (isProgressAtLine(mCurrentLine.getLineNumber(), progress)) {
            // Re-setting the same state notifies only when forceNotify is set. Otherwise equals()
            // suppresses the call.
            setCurrentLine(mCurrentLine, forceNotify);
            return;
        }

        // slow path: loop through lines (brute force)
        // TODO: binary search (or some other improvement over brute force)
        for (int i = 0; i < mLyricData.getLyrics().size(); ++i) {
            // This line was already tested on the fast path.
            if (i == mCurrentLine.getLineNumber()) {
                continue;
            }
            if (isProgressAtLine(i, progress)) {
                setCurrentLine(new LyricLineState(i, LyricLineHighlightState.HIGHLIGHTED), forceNotify);
                return;
            }

            // since the lyrics data is ordered (assuming it adheres to the contract!),
            // and because we find the line with the lowest startTime that will
            // make isProgressAtLine() true, we can stop looking once we find a line
            // with a startTime later than the current progress time.
            if (mLyricData.getLyrics().get(i).getStartTime() > progress) {
                return;
            }
        }

        // if we make it here, our progress time is later than the endTime of the last lyric line.
        // set to the last line index,  and leave it un-highlighted so the line scroller doesn't show
        // any white text. End of story =]
        int lastLineIndex = mLyricData.getLyrics().size() - 1;
        // Reached only when no line matched and no start time was past progress. Because of the
        // shift, progress in the last focusShiftMs before the final end time changes nothing here.
        if (progress >= mLyricData.getLyrics().get(lastLineIndex).getEndTime()) {
            setCurrentLine(new LyricLineState(lastLineIndex, LyricLineHighlightState.NOT_HIGHLIGHTED), forceNotify);
        }
    }

    private void setCurrentLine(LyricLineState newCurrentLine, boolean forceNotify) {
        final LyricLineState prevLine = mCurrentLine;
        mCurrentLine = newCurrentLine;
        notifyOnLineChange(mCurrentLine, prevLine, forceNotify);
    }

    private boolean isProgressAtLine(int lineNumber, long progress) {
        // An index of -1, or one past the end after a data change, counts as not at any line.
        if (!inRange(lineNumber, 0, mLyricData.getLyrics().size())) {
            return false;
        }
        LyricLineData dataLine = mLyricData.getLyrics().get(lineNumber);
        // offset by the focus shift to account for animation time
        return inRange(progress, dataLine.getStartTime() - mFocusShiftMs, dataLine.getEndTime() - mFocusShiftMs);
    }

    private void notifyOnLineChange(LyricLineState newCurrentLine,
                                    LyricLineState prevCurrentLine, boolean forceNotify) {
        if (mLineChangeListener != null) {
            // The index-only listener ignores highlight changes, so going from the last
            // highlighted line to un-highlighted on the same index does not fire it.
            if (newCurrentLine.getLineNumber() != prevCurrentLine.getLineNumber() || forceNotify) {
                mLineChangeListener.onLineChange(newCurrentLine.getLineNumber());
            }
        }
        if (mLineStateChangeListener != null) {
            if (!newCurrentLine.equals(prevCurrentLine) || forceNotify) {
                mLineStateChangeListener.onLineChange(newCurrentLine, prevCurrentLine);
            }
        }
    }

    private void notifyOnDataChange(LyricData newData) {
        if (mDataChangeListener == null) {
            return;
        }
        mDataChangeListener.onDataChange(newData);
    }

    private static boolean inRange(long value, long from, long to) {
        // The range is half-open, so adjacent lines that share a boundary never both match.
        return value >= from && value < to;
    }
}
