// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a DASH representation and the media
// segments it is made of.
package com.google.android.exoplayer.dash.mpd;

import com.google.android.exoplayer.chunk.Format;

import java.util.Collections;
import java.util.List;

/**
 * ExoPlayer 1.x's Representation is abstract with a segment index, unlike this stub's plain
 * segment list.
 */
public final class Representation {

    /** One media segment: a URL (or a byte range of it) covering a span of the period. */
    public static final class Segment {

        public final String url;
        public final long rangeStart;
        /** The range length, or {@link com.google.android.exoplayer.C#LENGTH_UNBOUNDED}. */
        public final long rangeLength;
        public final long startTimeUs;
        public final long endTimeUs;

        public Segment(String url, long rangeStart, long rangeLength, long startTimeUs,
                long endTimeUs) {
            this.url = url;
            this.rangeStart = rangeStart;
            this.rangeLength = rangeLength;
            this.startTimeUs = startTimeUs;
            this.endTimeUs = endTimeUs;
        }
    }

    public final Format format;
    public final List<Segment> segments;

    public Representation(Format format, List<Segment> segments) {
        this.format = format;
        this.segments = Collections.unmodifiableList(segments);
    }

    /** The index of the segment playing at {@code timeUs} (the last one past the end). */
    public int getSegmentIndex(long timeUs) {
        for (int i = 0; i < segments.size(); i++) {
            if (timeUs < segments.get(i).endTimeUs) {
                return i;
            }
        }
        return Math.max(0, segments.size() - 1);
    }
}
