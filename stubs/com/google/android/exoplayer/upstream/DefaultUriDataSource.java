// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a UriDataSource that reads file://
// and plain paths from disk, http(s):// over HTTP and content:// through the content resolver.
package com.google.android.exoplayer.upstream;

import android.content.Context;

import com.google.android.exoplayer.C;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a source by scheme (none or file, http(s), or content and android.resource through the
 * content resolver); unlike ExoPlayer, which hands any other scheme to its HTTP source, this stub
 * throws IOException for it.
 */
public final class DefaultUriDataSource implements UriDataSource {

    private final Context context;
    private final TransferListener listener;
    private final UriDataSource fileDataSource;
    private final UriDataSource httpDataSource;
    private UriDataSource dataSource;
    private InputStream contentStream;
    private String contentUri;

    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
        this.context = context;
        this.listener = listener;
        this.fileDataSource = new FileDataSource(listener);
        this.httpDataSource = new DefaultHttpDataSource(userAgent, listener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        if (scheme == null || scheme.isEmpty() || "file".equals(scheme)) {
            dataSource = fileDataSource;
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            dataSource = httpDataSource;
        } else if ("content".equals(scheme) || "android.resource".equals(scheme)) {
            return openContent(dataSpec);
        } else {
            throw new IOException("Unsupported URI scheme: " + scheme);
        }
        return dataSource.open(dataSpec);
    }

    private long openContent(DataSpec dataSpec) throws IOException {
        contentStream = context.getContentResolver().openInputStream(dataSpec.uri);
        if (contentStream == null) {
            throw new IOException("Could not open " + dataSpec.uri);
        }
        contentUri = dataSpec.uri.toString();
        long skip = dataSpec.position;
        while (skip > 0) {
            long skipped = contentStream.skip(skip);
            if (skipped <= 0) {
                throw new EOFException();
            }
            skip -= skipped;
        }
        if (listener != null) {
            listener.onTransferStart();
        }
        // Returns length as requested and content reads run to the stream's end; ExoPlayer's
        // content source stops after length bytes.
        return dataSpec.length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (contentStream != null) {
            int read = contentStream.read(buffer, offset, readLength);
            if (read > 0 && listener != null) {
                listener.onBytesTransferred(read);
            }
            return read == -1 ? C.RESULT_END_OF_INPUT : read;
        }
        return dataSource.read(buffer, offset, readLength);
    }

    @Override
    public String getUri() {
        return contentStream != null ? contentUri : dataSource == null ? null : dataSource.getUri();
    }

    @Override
    public void close() throws IOException {
        if (contentStream != null) {
            try {
                contentStream.close();
            } finally {
                contentStream = null;
                contentUri = null;
                if (listener != null) {
                    listener.onTransferEnd();
                }
            }
        } else if (dataSource != null) {
            try {
                dataSource.close();
            } finally {
                dataSource = null;
            }
        }
    }
}
