// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a bandwidth meter that averages the
// rate of finished transfers.
package com.google.android.exoplayer.upstream;

import android.os.SystemClock;

public final class DefaultBandwidthMeter implements BandwidthMeter {

    /** Weight of the newest transfer in the running estimate. */
    private static final double NEW_SAMPLE_WEIGHT = 0.3;

    private int streamCount;
    private long startTimeMs;
    private long bytesAccumulator;
    private long bitrateEstimate = NO_ESTIMATE;

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public synchronized void onTransferStart() {
        if (streamCount == 0) {
            startTimeMs = SystemClock.elapsedRealtime();
        }
        streamCount++;
    }

    @Override
    public synchronized void onBytesTransferred(int bytes) {
        bytesAccumulator += bytes;
    }

    @Override
    public synchronized void onTransferEnd() {
        if (streamCount == 0) {
            return;
        }
        long nowMs = SystemClock.elapsedRealtime();
        long elapsedMs = nowMs - startTimeMs;
        if (elapsedMs > 0 && bytesAccumulator > 0) {
            long sample = bytesAccumulator * 8000 / elapsedMs;
            // Samples are blended with a fixed 0.3 weight, where ExoPlayer takes a weighted median
            // over a sliding window of recent samples.
            bitrateEstimate = bitrateEstimate == NO_ESTIMATE ? sample
                    : (long) (NEW_SAMPLE_WEIGHT * sample + (1 - NEW_SAMPLE_WEIGHT) * bitrateEstimate);
            bytesAccumulator = 0;
            startTimeMs = nowMs;
        }
        streamCount--;
    }
}
