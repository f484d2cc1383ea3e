package com.amazon.alexamediaplayer.playback.dash;

import com.google.android.exoplayer.chunk.Format;

import java.util.Comparator;

/**
 * Orders formats by the selection priority the manifest gives them, highest first.
 */
public class DecreasingManifestPriorityComparator implements Comparator<Format> {
    @Override
    public int compare(Format lhs, Format rhs) {
        // The arguments are swapped to sort descending. Integer.compare cannot overflow the way
        // subtracting priorities could.
        return Integer.compare(rhs.selectionPriority, lhs.selectionPriority);
    }
}
