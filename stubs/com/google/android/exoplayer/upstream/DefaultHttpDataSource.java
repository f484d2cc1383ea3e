// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): an HttpDataSource on
// HttpURLConnection.
package com.google.android.exoplayer.upstream;

import com.google.android.exoplayer.C;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultHttpDataSource implements HttpDataSource {

    private static final int TIMEOUT_MS = 8000;

    private final String userAgent;
    private final TransferListener listener;
    private DataSpec dataSpec;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private long bytesToRead;
    private long bytesRead;

    /**
     * Unlike ExoPlayer, there is no content-type predicate, so a response of any content type is
     * accepted.
     */
    public DefaultHttpDataSource(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        bytesRead = 0;
        int responseCode;
        try {
            connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Only User-Agent, Accept-Encoding and Range are sent; ExoPlayer also sends request
            // properties set on the source and any post body of the spec.
            connection.setRequestProperty("User-Agent", userAgent);
            if ((dataSpec.flags & DataSpec.FLAG_ALLOW_GZIP) == 0) {
                connection.setRequestProperty("Accept-Encoding", "identity");
            }
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNBOUNDED) {
                connection.setRequestProperty("Range", "bytes=" + dataSpec.position + "-"
                        + (dataSpec.length != C.LENGTH_UNBOUNDED
                        ? String.valueOf(dataSpec.position + dataSpec.length - 1) : ""));
            }
            connection.connect();
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            closeConnection();
            throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri, e, dataSpec,
                    HttpDataSourceException.TYPE_OPEN);
        }
        if (responseCode < 200 || responseCode > 299) {
            InvalidResponseCodeException exception = new InvalidResponseCodeException(responseCode,
                    connection.getHeaderFields(), dataSpec);
            closeConnection();
            throw exception;
        }
        // A server that ignored the Range header sends the whole body, which is then skipped to
        // the position.
        long skip = responseCode == 200 ? dataSpec.position : 0;
        long contentLength = connection.getContentLengthLong();
        bytesToRead = dataSpec.length != C.LENGTH_UNBOUNDED ? dataSpec.length
                : contentLength != -1 ? contentLength - skip : C.LENGTH_UNBOUNDED;
        try {
            inputStream = connection.getInputStream();
            while (skip > 0) {
                long skipped = inputStream.skip(skip);
                if (skipped <= 0) {
                    throw new EOFException();
                }
                skip -= skipped;
            }
        } catch (IOException e) {
            closeConnection();
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        if (listener != null) {
            listener.onTransferStart();
        }
        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        try {
            if (bytesToRead != C.LENGTH_UNBOUNDED) {
                readLength = (int) Math.min(readLength, bytesToRead - bytesRead);
                if (readLength == 0) {
                    return C.RESULT_END_OF_INPUT;
                }
            }
            int read = inputStream.read(buffer, offset, readLength);
            if (read == -1) {
                if (bytesToRead != C.LENGTH_UNBOUNDED && bytesToRead != bytesRead) {
                    throw new EOFException();
                }
                return C.RESULT_END_OF_INPUT;
            }
            bytesRead += read;
            if (listener != null) {
                listener.onBytesTransferred(read);
            }
            return read;
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
    }

    @Override
    public String getUri() {
        return connection == null ? null : connection.getURL().toString();
    }

    @Override
    public void close() throws HttpDataSourceException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_CLOSE);
        } finally {
            if (inputStream != null && listener != null) {
                listener.onTransferEnd();
            }
            inputStream = null;
            closeConnection();
        }
    }

    private void closeConnection() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
