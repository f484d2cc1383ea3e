package com.amazon.alexamediaplayer.util;

import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;

/**
 * Holds the bandwidth meter shared by the streams of one play queue; reset when the queue starts
 * over, so a new queue's estimate is not taken from old transfers.
 */
public class BandwidthMeterProvider {
    private BandwidthMeter mBandwidthMeter;

    public synchronized BandwidthMeter getBandwidthMeter() {
        // Made lazily, so the first call after a reset gets a fresh meter; synchronized so two
        // threads cannot each create one.
        if (mBandwidthMeter == null) {
            mBandwidthMeter = new DefaultBandwidthMeter();
        }
        return mBandwidthMeter;
    }

    public synchronized void resetBandwidthMeter() {
        // Holders of the old meter keep it; only later getBandwidthMeter calls see the new one.
        mBandwidthMeter = null;
    }
}
