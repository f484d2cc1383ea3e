// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a DataSource that reads a URI.
package com.google.android.exoplayer.upstream;

public interface UriDataSource extends DataSource {

    /** The URI of the open source (after redirects), or null when nothing is open. */
    String getUri();
}
