package com.amazon.alexamediaplayer.parser;

import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.HttpDataSource;

/**
 * An {@link HttpDataSource} that can also be opened for its headers alone and tells what it has
 * transferred.
 */
public interface MonitorableHttpDataSource extends HttpDataSource {
    /**
     * Open, read and close keep the HttpDataSource contract.
     */
    @Override
    long open(DataSpec dataSpec) throws HttpDataSourceException;

    @Override
    int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException;

    @Override
    void close() throws HttpDataSourceException;

    /**
     * Opens the connection with a HEAD request.
     */
    long openHeadersOnly(DataSpec dataSpec) throws HttpDataSourceException;

    /**
     * @return true if the open connection was made with a HEAD request
     */
    boolean isHeadersOnly();

    /**
     * @return the content type of the open connection, or null if it has none
     */
    String getContentType();

    /**
     * Byte counts for the connection; together with bytesRemaining they tell how far a transfer
     * has got.
     */
    long bytesSkipped();

    long bytesRead();

    /**
     * @return the bytes still to read, or {@link com.google.android.exoplayer.C#LENGTH_UNBOUNDED}
     */
    long bytesRemaining();
}
