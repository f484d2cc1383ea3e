// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): what a chunk source asks the sample
// source to do next.
package com.google.android.exoplayer.chunk;

/**
 * This field holds only a MediaChunk, while ExoPlayer's holder takes any Chunk.
 */
public final class ChunkOperationHolder {

    /** The number of queued chunks to keep. */
    public int queueSize;
    /** The chunk to load next, or null for nothing yet. */
    public MediaChunk chunk;
    public boolean endOfStream;
}
