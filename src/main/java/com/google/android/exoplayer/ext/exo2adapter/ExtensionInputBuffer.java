package com.google.android.exoplayer.ext.exo2adapter;

import com.google.android.exoplayer.SampleHolder;

/**
 * An input buffer of an {@link ExtensionDecoder}: one sample read from the source, in a direct
 * buffer a native decoder can read, plus flags (1: end of stream, 2: decode only).
 */
public class ExtensionInputBuffer {

    private static final int FLAG_END_OF_STREAM = 1;

    public final SampleHolder sampleHolder;

    private int flags;

    public ExtensionInputBuffer(int initialSize) {
        sampleHolder = new SampleHolder(true);
        if (initialSize > 0) {
            sampleHolder.ensureSpaceForWrite(initialSize);
        }
    }

    /** A buffer that takes only formats and flags; its data grows only if a sample is read. */
    public static ExtensionInputBuffer newFlagsOnlyInstance() {
        return new ExtensionInputBuffer(0);
    }

    public void setFlag(int flag) {
        flags |= flag;
    }

    public boolean getFlag(int flag) {
        return (flags & flag) == flag;
    }

    public boolean isEndOfStream() {
        return getFlag(FLAG_END_OF_STREAM);
    }

    /** Makes the written sample data readable from its start. */
    public void flip() {
        if (sampleHolder.data != null) {
            sampleHolder.data.flip();
        }
    }

    public void reset() {
        flags = 0;
        sampleHolder.clearData();
        sampleHolder.size = 0;
        sampleHolder.flags = 0;
        sampleHolder.timeUs = 0;
    }
}
