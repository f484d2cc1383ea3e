// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): decides when the sample sources of a
// player may load more media.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public interface LoadControl {

    /** A loader joins, asking for up to {@code bufferSizeContribution} bytes of buffer. */
    void register(Object loader, int bufferSizeContribution);

    void unregister(Object loader);

    Allocator getAllocator();

    void trimAllocator();

    /**
     * Called by a loader as playback moves; returns whether it may load now.
     *
     * @param nextLoadPositionUs where its next load starts, or -1 once it has loaded everything.
     */
    boolean update(Object loader, long playbackPositionUs, long nextLoadPositionUs, boolean loading);
}
