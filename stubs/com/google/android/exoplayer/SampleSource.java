// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a source of tracks of samples,
// shared by the renderers that register with it.
package com.google.android.exoplayer;

import java.io.IOException;

public interface SampleSource {

    int END_OF_STREAM = -1;
    int NOTHING_READ = -2;
    int SAMPLE_READ = -3;
    int FORMAT_READ = -4;

    long NO_DISCONTINUITY = Long.MIN_VALUE;

    /** Registers a reader; each reader must be released. */
    SampleSourceReader register();

    interface SampleSourceReader {

        void maybeThrowError() throws IOException;

        /** Returns whether the source knows its tracks; called until it returns true. */
        boolean prepare(long positionUs);

        int getTrackCount();

        MediaFormat getFormat(int track);

        void enable(int track, long positionUs);

        /** Returns whether data is available for {@code positionUs} (or the track has ended). */
        boolean continueBuffering(int track, long positionUs);

        /** Returns the position to restart from after a seek, or {@link #NO_DISCONTINUITY}. */
        long readDiscontinuity(int track);

        int readData(int track, long positionUs, MediaFormatHolder formatHolder,
                SampleHolder sampleHolder);

        void seekToUs(long positionUs);

        /** Returns how far data is loaded, or {@link TrackRenderer#END_OF_TRACK_US}. */
        long getBufferedPositionUs();

        void disable(int track);

        void release();
    }
}
