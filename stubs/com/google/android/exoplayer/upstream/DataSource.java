// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a source of bytes opened by a DataSpec.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface DataSource {

    /**
     * Opens the source at the spec's position. Returns the number of bytes that can be read, or
     * {@link com.google.android.exoplayer.C#LENGTH_UNBOUNDED} when unknown.
     */
    long open(DataSpec dataSpec) throws IOException;

    void close() throws IOException;

    /** Returns the number of bytes read, or {@link com.google.android.exoplayer.C#RESULT_END_OF_INPUT}. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;
}
