package com.google.android.exoplayer.util.extensions;

/**
 * A buffer of decoded output, with the media time it starts at and its flags. Its owner takes it
 * back through {@link #release()}.
 */
public abstract class OutputBuffer {

    public long timestampUs;

    private int flags;

    /**
     * True only when every bit of flag is set, so a combined mask needs all of its bits.
     */
    public boolean getFlag(int flag) {
        return (flags & flag) == flag;
    }

    /**
     * Only adds bits. clearFlags is the only way to remove them.
     */
    public void setFlag(int flag) {
        flags |= flag;
    }

    public void clearFlags() {
        flags = 0;
    }

    /** Hands the buffer back to its owner. */
    public abstract void release();
}
