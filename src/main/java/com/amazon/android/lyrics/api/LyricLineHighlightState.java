package com.amazon.android.lyrics.api;

/**
 * Whether the current lyric line is shown highlighted.
 */
public enum LyricLineHighlightState {
    /**
     * Paired with a line number in LyricLineState; equality compares both.
     */
    HIGHLIGHTED,
    NOT_HIGHLIGHTED
}
