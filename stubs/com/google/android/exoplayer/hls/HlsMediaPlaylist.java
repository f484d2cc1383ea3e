// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): an HLS media playlist, the list of
// segments of one variant.
package com.google.android.exoplayer.hls;

import java.util.Collections;
import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {

    /**
     * Unlike ExoPlayer's segment, this one carries no discontinuity flag or byte range.
     */
    public static final class Segment {

        public final String url;
        public final long durationUs;
        public final long startTimeUs;
        /** The AES-128 key URL when the segment is encrypted, else null. */
        public final String keyUri;
        /** The IV in hex as the playlist gives it, or null to use the media sequence number. */
        public final String iv;

        public Segment(String url, long durationUs, long startTimeUs, String keyUri, String iv) {
            this.url = url;
            this.durationUs = durationUs;
            this.startTimeUs = startTimeUs;
            this.keyUri = keyUri;
            this.iv = iv;
        }
    }

    public final int mediaSequence;
    public final int targetDurationSecs;
    public final List<Segment> segments;
    /** Whether segments may still be added (no EXT-X-ENDLIST). */
    public final boolean live;
    public final long durationUs;

    public HlsMediaPlaylist(String baseUri, int mediaSequence, int targetDurationSecs,
            List<Segment> segments, boolean live) {
        super(baseUri, TYPE_MEDIA);
        this.mediaSequence = mediaSequence;
        this.targetDurationSecs = targetDurationSecs;
        this.segments = Collections.unmodifiableList(segments);
        this.live = live;
        Segment last = segments.isEmpty() ? null : segments.get(segments.size() - 1);
        this.durationUs = last == null ? 0 : last.startTimeUs + last.durationUs;
    }
}
