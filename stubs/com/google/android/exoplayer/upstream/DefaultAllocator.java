// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): an allocator that reuses released
// blocks of one size.
package com.google.android.exoplayer.upstream;

import java.util.ArrayDeque;

public final class DefaultAllocator implements Allocator {

    private final int individualAllocationSize;
    private final ArrayDeque<byte[]> available = new ArrayDeque<>();
    private int allocatedCount;

    public DefaultAllocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }

    @Override
    public synchronized byte[] allocate() {
        allocatedCount++;
        byte[] block = available.poll();
        // Raw arrays are handed out here, where ExoPlayer wraps them in Allocation objects.
        return block != null ? block : new byte[individualAllocationSize];
    }

    @Override
    public synchronized void release(byte[] allocation) {
        allocatedCount--;
        available.push(allocation);
    }

    @Override
    public synchronized int getTotalBytesAllocated() {
        return allocatedCount * individualAllocationSize;
    }

    @Override
    public synchronized void trim(int targetSize) {
        while (!available.isEmpty()
                && (allocatedCount + available.size()) * individualAllocationSize > targetSize) {
            available.pop();
        }
    }
}
