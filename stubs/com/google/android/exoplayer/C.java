// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): shared constants.
package com.google.android.exoplayer;

import android.media.AudioFormat;
import android.media.MediaCodec;

public final class C {

    /** An unknown time or duration. */
    public static final long UNKNOWN_TIME_US = -1L;

    /** A length that is not known or not bounded. */
    public static final int LENGTH_UNBOUNDED = -1;

    /** A read reached the end of its input. */
    public static final int RESULT_END_OF_INPUT = -1;

    /** The sample can be decoded on its own. */
    public static final int SAMPLE_FLAG_SYNC = MediaCodec.BUFFER_FLAG_KEY_FRAME;

    /** The sample is decoded but not rendered, as it lies before the playback position. */
    public static final int SAMPLE_FLAG_DECODE_ONLY = 0x8000000;

    public static final int ENCODING_PCM_16BIT = AudioFormat.ENCODING_PCM_16BIT;

    private C() {
    }
}
