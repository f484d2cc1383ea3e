// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a parsed HLS playlist.
package com.google.android.exoplayer.hls;

public abstract class HlsPlaylist {

    public static final int TYPE_MASTER = 0;
    public static final int TYPE_MEDIA = 1;

    /** The URL the playlist was loaded from; relative URLs in it resolve against this. */
    public final String baseUri;
    public final int type;

    protected HlsPlaylist(String baseUri, int type) {
        this.baseUri = baseUri;
        this.type = type;
    }
}
