// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): receives one sample from a read.
package com.google.android.exoplayer;

import java.nio.ByteBuffer;

public final class SampleHolder {

    private final boolean direct;

    public ByteBuffer data;
    public int size;
    public int flags;
    public long timeUs;

    /** @param direct whether the data buffer is allocated outside the Java heap. */
    public SampleHolder(boolean direct) {
        this.direct = direct;
    }

    /** Makes room for {@code length} more bytes after the data's position, keeping what it holds. */
    public void ensureSpaceForWrite(int length) {
        if (data == null) {
            data = allocate(length);
            return;
        }
        // This always grows the buffer; ExoPlayer's holder throws instead when buffer replacement
        // is disabled.
        int position = data.position();
        if (data.capacity() - position >= length) {
            return;
        }
        ByteBuffer bigger = allocate(position + length);
        data.flip();
        bigger.put(data);
        data = bigger;
    }

    public boolean isDecodeOnly() {
        return (flags & C.SAMPLE_FLAG_DECODE_ONLY) != 0;
    }

    public void clearData() {
        if (data != null) {
            data.clear();
        }
    }

    private ByteBuffer allocate(int capacity) {
        return direct ? ByteBuffer.allocateDirect(capacity) : ByteBuffer.allocate(capacity);
    }
}
