// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): hands out the fixed-size blocks that
// sample sources buffer media in, and counts them for the load control.
package com.google.android.exoplayer.upstream;

/**
 * Deals in raw byte arrays, where ExoPlayer's allocator hands out Allocation objects.
 */
public interface Allocator {

    /** Returns a block of the allocator's individual allocation length. */
    byte[] allocate();

    void release(byte[] allocation);

    int getTotalBytesAllocated();

    /** Frees kept blocks until at most {@code targetSize} bytes are held. */
    void trim(int targetSize);
}
