// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): which bytes of which URI to open.
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import com.google.android.exoplayer.C;

public final class DataSpec {

    /** The server may send the bytes gzip-compressed. */
    public static final int FLAG_ALLOW_GZIP = 1;

    public final Uri uri;
    public final long position;
    public final long length;
    public final int flags;

    public DataSpec(Uri uri) {
        this(uri, 0, C.LENGTH_UNBOUNDED, 0);
    }

    public DataSpec(Uri uri, int flags) {
        this(uri, 0, C.LENGTH_UNBOUNDED, flags);
    }

    public DataSpec(Uri uri, long position, long length) {
        this(uri, position, length, 0);
    }

    /**
     * ExoPlayer's DataSpec also has key, post body and absolute position fields; this stub has
     * none.
     */
    private DataSpec(Uri uri, long position, long length, int flags) {
        this.uri = uri;
        this.position = position;
        this.length = length;
        this.flags = flags;
    }

    @Override
    public String toString() {
        return "DataSpec[" + uri + ", " + position + ", " + length + ", " + flags + "]";
    }
}
