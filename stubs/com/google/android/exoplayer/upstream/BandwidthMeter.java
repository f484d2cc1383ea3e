// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): estimates the bandwidth of transfers.
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter extends TransferListener {

    long NO_ESTIMATE = -1;

    /** The estimated bandwidth in bits per second, or {@link #NO_ESTIMATE}. */
    long getBitrateEstimate();
}
