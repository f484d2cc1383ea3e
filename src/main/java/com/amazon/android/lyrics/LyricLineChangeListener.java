package com.amazon.android.lyrics;

/**
 * Hears which line index is now the current lyric line.
 */
public interface LyricLineChangeListener {
    /**
     * Only the index is passed here; the highlight is not.
     */
    void onLineChange(int lineNumber);
}
