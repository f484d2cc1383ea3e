package com.amazon.android.lyrics;

import com.amazon.android.lyrics.api.LyricLineState;

/**
 * Hears changes of the current lyric line or of its highlight.
 */
public interface LyricLineStateChangeListener {
    /**
     * A line number of -1 in either state means no line.
     */
    void onLineChange(LyricLineState newLineState, LyricLineState previousLineState);
}
