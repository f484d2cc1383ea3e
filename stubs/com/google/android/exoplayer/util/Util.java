// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): small shared helpers.
package com.google.android.exoplayer.util;

import android.media.AudioFormat;
import android.os.Build;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /** 24-bit and 32-bit integer PCM, as ExoPlayer numbers them (no AudioFormat constant here). */
    public static final int ENCODING_PCM_24BIT = Integer.MIN_VALUE;
    public static final int ENCODING_PCM_32BIT = 0x40000000;

    private Util() {
    }

    public static boolean areEqual(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    /** Returns {0, 1, ..., length - 1}. */
    public static int[] firstIntegersArray(int length) {
        int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = i;
        }
        return array;
    }

    public static int getTopInt(long value) {
        return (int) (value >>> 32);
    }

    public static int getBottomInt(long value) {
        return (int) value;
    }

    /** Joins two ints made by {@link #getTopInt} and {@link #getBottomInt} back into a long. */
    public static long getLong(int topInteger, int bottomInteger) {
        return ((long) topInteger << 32) | (bottomInteger & 0xFFFFFFFFL);
    }

    public static boolean isEncodingLinearPcm(int encoding) {
        return encoding == AudioFormat.ENCODING_PCM_8BIT || encoding == AudioFormat.ENCODING_PCM_16BIT
                || encoding == ENCODING_PCM_24BIT || encoding == ENCODING_PCM_32BIT
                || encoding == AudioFormat.ENCODING_PCM_FLOAT;
    }
}
