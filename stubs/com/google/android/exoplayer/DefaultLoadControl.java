// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a load control that keeps between
// 15 and 30 seconds of media buffered, within the byte budget its loaders registered.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

import java.util.HashMap;
import java.util.Map;

public final class DefaultLoadControl implements LoadControl {

    private static final long LOW_WATERMARK_US = 15000000;
    private static final long HIGH_WATERMARK_US = 30000000;

    private final Allocator allocator;
    private final Map<Object, Integer> bufferSizes = new HashMap<>();
    private int targetBufferSize;

    public DefaultLoadControl(Allocator allocator) {
        this.allocator = allocator;
    }

    @Override
    public synchronized void register(Object loader, int bufferSizeContribution) {
        Integer old = bufferSizes.put(loader, bufferSizeContribution);
        targetBufferSize += bufferSizeContribution - (old != null ? old : 0);
    }

    @Override
    public synchronized void unregister(Object loader) {
        Integer old = bufferSizes.remove(loader);
        if (old != null) {
            targetBufferSize -= old;
        }
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

    @Override
    public synchronized void trimAllocator() {
        allocator.trim(targetBufferSize);
    }

    @Override
    public synchronized boolean update(Object loader, long playbackPositionUs,
            long nextLoadPositionUs, boolean loading) {
        // Each loader is judged alone here, while ExoPlayer's version holds back any loader that
        // is ahead of the earliest registered one.
        if (nextLoadPositionUs == -1 || allocator.getTotalBytesAllocated() >= targetBufferSize) {
            return false;
        }
        long bufferedUs = nextLoadPositionUs - playbackPositionUs;
        // Between the watermarks a loader keeps doing what it did, so it does not start and stop
        // on every update.
        return bufferedUs < LOW_WATERMARK_US || (loading && bufferedUs < HIGH_WATERMARK_US);
    }
}
