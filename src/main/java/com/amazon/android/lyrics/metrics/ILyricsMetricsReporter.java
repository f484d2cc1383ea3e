package com.amazon.android.lyrics.metrics;

/**
 * Sends what a listener saw of the lyrics of a media item.
 */
public interface ILyricsMetricsReporter {
    /**
     * The controller calls this from sendReport, once its lyric data passes the validity check.
     */
    void sendReport(LyricsViewedMetricsData lyricsViewedMetricsData);
}
