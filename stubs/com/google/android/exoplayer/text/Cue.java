// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): one subtitle cue.
package com.google.android.exoplayer.text;

/**
 * ExoPlayer's cue also carries alignment, line, position and size; this one holds only text.
 */
public final class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return String.valueOf(text);
    }
}
