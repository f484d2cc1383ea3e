// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): decoder statistics of a renderer.
package com.google.android.exoplayer;

public final class CodecCounters {

    public int codecReleaseCount;
    public int renderedOutputBufferCount;
}
