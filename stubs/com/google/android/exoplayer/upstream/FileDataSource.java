// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): reads a local file named by a
// file:// URI or a plain path.
package com.google.android.exoplayer.upstream;

import com.google.android.exoplayer.C;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads from position for length bytes, or to the file's end when unbounded; unlike ExoPlayer,
 * failures surface as plain IOException or EOFException rather than wrapped in
 * FileDataSourceException.
 */
public final class FileDataSource implements UriDataSource {

    private final TransferListener listener;
    private RandomAccessFile file;
    private String uri;
    private long bytesRemaining;

    public FileDataSource() {
        this(null);
    }

    public FileDataSource(TransferListener listener) {
        this.listener = listener;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String path = dataSpec.uri.getPath();
        if (path == null) {
            throw new IOException("No file path in " + dataSpec.uri);
        }
        file = new RandomAccessFile(path, "r");
        uri = dataSpec.uri.toString();
        file.seek(dataSpec.position);
        bytesRemaining = dataSpec.length == C.LENGTH_UNBOUNDED
                ? file.length() - dataSpec.position : dataSpec.length;
        if (bytesRemaining < 0) {
            throw new EOFException();
        }
        if (listener != null) {
            listener.onTransferStart();
        }
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        int read = file.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
        if (read > 0) {
            bytesRemaining -= read;
            if (listener != null) {
                listener.onBytesTransferred(read);
            }
        }
        return read;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        uri = null;
        if (file != null) {
            try {
                file.close();
            } finally {
                file = null;
                if (listener != null) {
                    listener.onTransferEnd();
                }
            }
        }
    }
}
