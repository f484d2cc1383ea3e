/*
 * Holds a line index and its highlight as an immutable value, equal only when both match, so
 * listeners can tell whether a change moved the line, changed the highlight, or both.
 */
package com.amazon.android.lyrics.api;

/**
 * A line index and its highlight. Line -1 means no line.
 */
public class LyricLineState {
    private final int mLineNumber;
    private final LyricLineHighlightState mHighlightState;

    public LyricLineState(int lineNumber, LyricLineHighlightState highlightState) {
        mLineNumber = lineNumber;
        mHighlightState = highlightState;
    }

    public int getLineNumber() {
        return mLineNumber;
    }

    public LyricLineHighlightState getHighlightState() {
        return mHighlightState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LyricLineState)) {
            return false;
        }
        LyricLineState other = (LyricLineState) o;
        return mLineNumber == other.mLineNumber && mHighlightState == other.mHighlightState;
    }

    @Override
    public int hashCode() {
        return 31 * mLineNumber + (mHighlightState != null ? mHighlightState.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "LyricLineState{" + mLineNumber + ", " + mHighlightState + '}';
    }
}
