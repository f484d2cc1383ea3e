package com.amazon.android.lyrics;

import com.amazon.android.lyrics.api.LyricData;

/**
 * Hears when a {@link LyricsController} is given new lyric data.
 */
public interface LyricDataChangeListener {
    /**
     * The lyric list inside may be null when the item has none.
     */
    void onDataChange(LyricData data);
}
