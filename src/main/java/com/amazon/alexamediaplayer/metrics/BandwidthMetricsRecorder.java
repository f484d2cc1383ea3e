/*
 * Computes average download bandwidth in bits per second across streams that may overlap. Start
 * and end callbacks keep a count of open streams and add wall time only while at least one is
 * open. Bytes from all streams are summed. record() turns the totals into one count and clears
 * them.
 */
package com.amazon.alexamediaplayer.metrics;

import android.os.SystemClock;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.google.android.exoplayer.upstream.TransferListener;

public class BandwidthMetricsRecorder implements TransferListener {

    private long startTimeMs;
    private long bytesAccumulator;
    private long timeAccumulatorMilliSeconds;
    private int streamCount;

    private IMetric metric;
    private IMetricsRecorder metricsRecorder;

    public BandwidthMetricsRecorder(IMetric metric, IMetricsRecorder metricsRecorder) {
        this.metric = metric;
        this.metricsRecorder = metricsRecorder;
    }

    @Override
    public void onTransferStart() {
        if (streamCount == 0) {
            //record the start timestamp only when the first stream is initiated
            startTimeMs = SystemClock.elapsedRealtime();
        }
        streamCount++;
    }

    @Override
    public void onBytesTransferred(int bytes) {
        bytesAccumulator += bytes;
    }

    @Override
    public void onTransferEnd() {
        if (streamCount <= 0) { // fail-safe to ensure correct count
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        // Adds time since the first start or the last end. Example: A starts at 0 s, B at 2 s, A
        // ends at 5 s (adds 5), B ends at 8 s (adds 3), giving 8 s with the overlap counted once.
        timeAccumulatorMilliSeconds += (currentTime - startTimeMs);
        streamCount--;
        if (streamCount > 0) {
            startTimeMs = currentTime;
        }
    }

    public void record() {
        if (timeAccumulatorMilliSeconds <= 0) { //no streams in the past, don't record
            return;
        }
        // Bytes times 8 gives bits, and times 1000 over milliseconds gives per second. For
        // example, 1,000,000 bytes over 8000 ms gives 1,000,000 bps.
        double countBps = bytesAccumulator * 8 * 1000.0 / timeAccumulatorMilliSeconds;
        metricsRecorder.recordCount(metric, countBps);
        // streamCount and startTimeMs are left as they are, so a stream still open keeps its start
        // time.
        bytesAccumulator = 0;
        timeAccumulatorMilliSeconds = 0;
    }
}
