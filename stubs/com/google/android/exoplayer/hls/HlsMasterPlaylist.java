// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): an HLS master playlist with its
// variant streams and subtitle renditions.
package com.google.android.exoplayer.hls;

import java.util.Collections;
import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {

    /** A variant stream or rendition: the URL of its media playlist and what it declares. */
    public static final class Variant {

        public final String url;
        public final int bitrate;
        public final String codecs;
        public final String name;

        public Variant(String url, int bitrate, String codecs, String name) {
            this.url = url;
            this.bitrate = bitrate;
            this.codecs = codecs;
            this.name = name;
        }
    }

    public final List<Variant> variants;
    public final List<Variant> subtitles;

    public HlsMasterPlaylist(String baseUri, List<Variant> variants, List<Variant> subtitles) {
        super(baseUri, TYPE_MASTER);
        this.variants = Collections.unmodifiableList(variants);
        this.subtitles = Collections.unmodifiableList(subtitles);
    }
}
