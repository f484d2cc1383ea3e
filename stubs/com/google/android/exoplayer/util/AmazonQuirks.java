// Stand-in for the vendor extras of ExoPlayer 1.x (com.google.android.exoplayer): process-wide
// behaviour switches of the media engine.
package com.google.android.exoplayer.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class AmazonQuirks {

    private static volatile boolean modifiedBackoff;
    /** Recorded only: the stand-in's chunks carry one format each, so there is nothing per buffer. */
    private static volatile boolean detectFormatChangePerBuffer;
    private static volatile boolean avoidSourceRestart;
    private static volatile boolean enableAllVariantsIfNoneFound;
    private static volatile boolean skipDecryption;
    /** Recorded only: the stand-in has no MP4 fetch optimisation for it to turn off. */
    private static volatile boolean avoidMP4FetchOptimization;
    private static final AtomicInteger aesCryptoBytes = new AtomicInteger();

    private AmazonQuirks() {
    }

    /** Load retries start after 250 ms and double, instead of waiting one more second each time. */
    public static void setModifiedBackoff(boolean enable) {
        modifiedBackoff = enable;
    }

    public static void setDetectFormatChangePerBuffer(boolean enable) {
        detectFormatChangePerBuffer = enable;
    }

    /** A seek into data that is already buffered keeps the current load instead of restarting it. */
    public static void setAvoidSourceRestart(boolean enable) {
        avoidSourceRestart = enable;
    }

    /** When no HLS variant passes the selector's checks, all variants are used. */
    public static void setEnableAllVariantsIfNoneFound(boolean enable) {
        enableAllVariantsIfNoneFound = enable;
    }

    /** Encrypted HLS segments are passed on as they are, without AES decryption. */
    public static void setSkipDecryption(boolean enable) {
        skipDecryption = enable;
    }

    public static void setAvoidMP4FetchOptimization(boolean enable) {
        avoidMP4FetchOptimization = enable;
    }

    public static boolean isModifiedBackoff() {
        return modifiedBackoff;
    }

    public static boolean isAvoidSourceRestart() {
        return avoidSourceRestart;
    }

    public static boolean isEnableAllVariantsIfNoneFound() {
        return enableAllVariantsIfNoneFound;
    }

    public static boolean isSkipDecryption() {
        return skipDecryption;
    }

    /** Counts bytes that went through AES decryption. */
    public static void addAesCryptoUsage(int byteCount) {
        aesCryptoBytes.addAndGet(byteCount);
    }

    /** Returns the bytes decrypted since the last call, and starts counting again from zero. */
    public static int readAndResetAesCryptoUsage() {
        return aesCryptoBytes.getAndSet(0);
    }
}
