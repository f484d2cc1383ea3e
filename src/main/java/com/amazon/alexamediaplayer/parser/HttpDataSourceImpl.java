package com.amazon.alexamediaplayer.parser;

import android.net.Uri;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.Properties;
import com.amazon.alexamediaplayer.metadata.IcyMetadataInputStream;
import com.amazon.alexamediaplayer.metadata.IcyMetadataParser;
import com.amazon.alexamediaplayer.metadata.Metadata;
import com.amazon.alexamediaplayer.metadata.MetadataEncounteredCallback;
import com.amazon.alexamediaplayer.playback.AMPUserAgent;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidcallthrottler.QuantifiedCallable;
import com.amazon.androidcallthrottler.ThreadSleepCallThrottler;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.android.exoplayer.C;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.util.Assertions;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base implementation HttpDataSource for primitive read, buffer, and connection bookkeeping
 * functionalities.
 */

public class HttpDataSourceImpl implements MonitorableHttpDataSource{

    /**
     * Log manager for this class.
     */
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(HttpDataSourceImpl.class);

    /**
     * Atomic cache of the byte array used to skip bytes in a valid stream.
     */
    private static final AtomicReference<byte[]> mSkipBufferReference = new AtomicReference<>();

    /**
     * Keeps track of the listeners listening to this connection.
     */
    private final Set<TransferListener> listeners;

    /**
     * Throttles reads from the input stream when a bandwidth limit is set.
     */
    private final ThreadSleepCallThrottler<IOException> httpReadThrottler = new ThreadSleepCallThrottler<>((Properties.getProperty(
            "persist.amp.log.http.throttling", false)) ? AMPLogger.tagForClass(ThreadSleepCallThrottler.class) : null);


    /**
     * A string to log the URI for this connection.
     */
    private String uriToLog;

    /**
     * Callable used for throttling reads.
     */
    private HttpReadCallable httpReadCallable;

    /**
     * User agent sent with each request.
     */
    private final String mUserAgent;

    /**
     * Extra headers added to each request.
     */
    private final HashMap<String, String> mRequestProperties;

    /**
     * Client used to execute the requests.
     */
    private final OkHttpClient mHttpClient;
    
     /**
     * {@link DataSpec} for this connection.
     */
    private DataSpec mDataSpec;

    /**
     * Response for the {@link okhttp3.Call} created for this connection
     */
    private Response mResponse;

    /**
     * {@link okhttp3.Call} object created for the current connection.
     */
    private Call mCall;

    /**
     * Headers from {@link #mResponse}. Assigned on a successful connection.
     */
    private Map<String, List<String>> mHeaders;

    /**
     * Whether this connection is open. The connection is open if HTTP response body for this
     * connection is not yet closed and the response was not an error response code.
     */
    private boolean mOpened;

    /**
     * Input data for {@link MonitorableHttpDataSource#read(byte[], int, int)}. Is assigned on success
     * connection and deassigned when connection is closed.
     */
    private InputStream mInputStream;

    /**
     * Bytes read so far in this stream into this data source.
     */
    private long mBytesRead;

    /**
     * Bytes skipped so far in this connection.
     */
    private long mBytesSkipped;

    /**
     * Bytes to read, irrespective of how many bytes were skipped.
     */
    private long mBytesToRead;

    /**
     * Listener for the current in use {@link MetadataEncounteredCallback}.
     */
    private MetadataEncounteredCallback mMetadataEncounteredCallback;

    /**
     * Parser for the icy metadata of this connection.
     */
    private IcyMetadataParser icyMetadataParser;

    /**
     * Bytes to skip presently.
     */
    private long mBytesToSkip;

    /**
     * Constructor for this, requires a user agent.
     *
     * @param userAgent The user agent of the client. Must not be null or empty.
     * @param icyMetadataEncounteredListener The callback listener for icy metadata encountered. Can
     *                                       be null.
     */
    private HttpDataSourceImpl(String userAgent,
                               MetadataEncounteredCallback icyMetadataEncounteredListener,
                               IcyMetadataParser icyMetadataParser,
                               OkHttpClient httpClient) {
        this.uriToLog = "[no url opened]";
        this.listeners = new HashSet<>();
        this.httpReadCallable = new HttpReadCallable();
        this.mUserAgent = Assertions.checkNotEmpty(userAgent);
        mRequestProperties = new HashMap<>();
        this.mMetadataEncounteredCallback = icyMetadataEncounteredListener;
        this.icyMetadataParser = icyMetadataParser;
        this.mHttpClient = httpClient;
    }

    /**
     * Constructor without GZip support.
     */
    public HttpDataSourceImpl(IMetricsRecorder metricRecorder) {
        this(false, metricRecorder);
    }

    /**
     * Constructor for this data source, without a metadata listener.
     *
     */
    public HttpDataSourceImpl(boolean enableGzip, IMetricsRecorder metricRecorder) {
        this(null, enableGzip, metricRecorder);
    }
    
    /**
     * Constructor for this data source
     *
     * @param listener Listener to receive metadata from the stream.
     */
    public HttpDataSourceImpl(MetadataEncounteredCallback listener, boolean enableGzip,
                                IMetricsRecorder metricRecorder) {
        this(AMPUserAgent.get(), listener, IcyMetadataParser.getInstance(),
                OkHttpFactory.getOkHttpClient(enableGzip, metricRecorder));
    }

    public void registerListener(TransferListener transferListener) {
        listeners.add(transferListener);
    }

    public void unregisterListener(TransferListener transferListener) {
        listeners.remove(transferListener);
    }

    @Override
    public String getUri() {
        // Returns the URL of the executed request, which can differ from the DataSpec URI, and
        // null before any open.
        return mResponse == null ? null : mResponse.request().url().toString();
    }

    public void setRequestProperty(String name, String value) {
        Assertions.checkNotNull(name);
        Assertions.checkNotNull(value);
        synchronized (mRequestProperties) {
            mRequestProperties.put(name, value);
        }
    }

    public void clearRequestProperty(String name) {
        Assertions.checkNotNull(name);
        synchronized (mRequestProperties) {
            mRequestProperties.remove(name);
        }
    }

    public void clearAllRequestProperties() {
        synchronized (mRequestProperties) {
            mRequestProperties.clear();
        }
    }

    public Map<String, List<String>> getResponseHeaders() {
        return mHeaders;
    }

    @Override
    public long openHeadersOnly(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        return openInternal(dataSpec, true /* headersOnly */);
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        return openInternal(dataSpec, false /* headersOnly */);
    }

    /**
     * Resets per-connection counters and notifies listeners before connecting, so onTransferStart
     * fires even when the connection then fails.
     */
    private long openInternal(DataSpec dataSpec, boolean headersOnly) throws HttpDataSource.HttpDataSourceException {
        mDataSpec = dataSpec;
        mBytesRead = 0;
        mBytesSkipped = 0;
        uriToLog = (mDataSpec != null && mDataSpec.uri != null)
                ? LogUtil.redact(mDataSpec.uri.toString(),
                        LogUtil.getUniqueMaskedIdentifier(mDataSpec.uri.toString()))
                : "[null]";
        for (TransferListener listener: listeners) {
            listener.onTransferStart();
        }
        try {
            mCall = buildCall(mDataSpec, headersOnly);
            mResponse = mCall.execute();
        } catch (IOException e) {
            // Cancels the call and drops any response so a failed open leaves no live connection
            // behind.
            closeConnection();
            for (TransferListener listener: listeners) {
                listener.onTransferEnd();
            }
            LOGGER.e("%s: Failed to connect to %s: %s", toString(), uriToLog, LogUtil.redactUrls(e.toString()));
            throw new HttpDataSource.HttpDataSourceException(String.format("%s: Unable to connect to %s", toString(), uriToLog),
                    e, mDataSpec, HttpDataSource.HttpDataSourceException.TYPE_OPEN);
        }

        LOGGER.i("%s: Connected to %s", toString(), uriToLog);

        mHeaders = mResponse.headers().toMultimap();

        // Headers are kept before the error check so the exception can carry them; the connection
        // is closed before throwing.
        if (!mResponse.isSuccessful()) {
            int responseCode = mResponse.code();
            closeConnection();
            for (TransferListener listener: listeners) {
                listener.onTransferEnd();
            }
            throw new HttpDataSource.InvalidResponseCodeException(responseCode, mHeaders, mDataSpec);
        }

        // A 200 reply means the server ignored the Range header and sent the whole body, so the
        // first position bytes must be discarded by hand; a 206 already starts at position and
        // skips nothing.
        mBytesToSkip = (mResponse.code() == HttpURLConnection.HTTP_OK && mDataSpec.position != 0)
                ? mDataSpec.position : 0;

        long contentLength = mResponse.body().contentLength();
        // An explicit length wins; otherwise the body length minus the bytes still to skip is
        // used, e.g. position 100 on a 1000 byte 200 reply leaves 900 to read. With no known
        // length the read stays unbounded.
        mBytesToRead = mDataSpec.length != C.LENGTH_UNBOUNDED ? mDataSpec.length
                : contentLength != -1 ? contentLength - mBytesToSkip : C.LENGTH_UNBOUNDED;

        mInputStream = mResponse.body().byteStream();

        int icyInterval;
        try {
            // A missing or non-numeric icy-metaint header leaves the interval at 0, which turns
            // off metadata stripping.
            icyInterval = Integer.parseInt(mResponse.header("icy-metaint"));
        } catch (NumberFormatException ex) {
            icyInterval = 0;
        }

        parseHeadersForMetadata(mHeaders);

        // The stream is wrapped only after the skip count is set, so skipped bytes are counted as
        // audio after metadata blocks are removed.
        if (icyInterval > 0) {
            mInputStream = new IcyMetadataInputStream(mInputStream, icyInterval,
                    new IcyMetadataInputStream.IcyMetadataEncounteredCallback() {
                        @Override
                        public void onMetadataEncountered(String metadata) {
                            if (mMetadataEncounteredCallback != null) {
                                mMetadataEncounteredCallback.onMetadataEncountered(
                                        icyMetadataParser.buildMetadataFromIcyString(metadata));
                            }
                        }
                    });
        }

        // Marked open only once every step above succeeded; close() fires onTransferEnd only for
        // opened connections.
        mOpened = true;
        return mBytesToRead;
    }

    @Override
    public boolean isHeadersOnly() {
        // True only when the last response came from a HEAD request.
        return mResponse != null && "HEAD".equals(mResponse.request().method());
    }

    private void parseHeadersForMetadata(Map<String, List<String>> headers) {
        Set<Metadata> parsedMetadata = icyMetadataParser.parseHeadersForMetadata(headers);
        if (parsedMetadata.size() > 0 && mMetadataEncounteredCallback != null) {
            mMetadataEncounteredCallback.onMetadataEncountered(parsedMetadata);
        }
    }

    public void setMetadataEncounteredCallback(final MetadataEncounteredCallback metadataEncounteredCallback) {
        this.mMetadataEncounteredCallback = metadataEncounteredCallback;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {
        try {
            // Pending skip bytes are consumed before any data is returned, so the first read after
            // open starts at the requested position.
            skipInternal();
            return readInternal(buffer, offset, readLength);
        } catch (IOException e) {
            LOGGER.e("%s: IOException caught in reading. bytes read: %d", toString(), bytesRead());
            throw new HttpDataSource.HttpDataSourceException(e, mDataSpec, HttpDataSource.HttpDataSourceException.TYPE_READ);
        }
    }

    @Override
    public void close() throws HttpDataSource.HttpDataSourceException {
        // closeConnection and listener notification run in finally so they happen even when
        // closing the stream throws.
        try {
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    throw new HttpDataSource.HttpDataSourceException(e, mDataSpec, HttpDataSource.HttpDataSourceException.TYPE_CLOSE);
                }
                mInputStream = null;
            }
        } finally {
            closeConnection();
            if (mOpened) {
                mOpened = false;
                for (TransferListener listener: listeners) {
                    listener.onTransferEnd();
                }
                LOGGER.i("%s: Closing open connection %s. Total bytes read: %d", toString(), uriToLog,
                        bytesRead());
            } else {
                LOGGER.i("%s: Close called for uri %s but no connection was open",
                        toString(), uriToLog);
            }
        }
    }

    @Override
    public final long bytesSkipped() {
        return mBytesSkipped;
    }

    @Override
    public final long bytesRead() {
        return mBytesRead;
    }

    @Override
    public final long bytesRemaining() {
        // Remaining bytes count only reads, not skipped bytes, because mBytesToRead already
        // excludes the skip.
        return mBytesToRead != C.LENGTH_UNBOUNDED ? mBytesToRead - mBytesRead : C.LENGTH_UNBOUNDED;
    }

    private Call buildCall(DataSpec dataSpec, boolean headsOnly) throws IOException {
        Request request = configureConnection(dataSpec.uri, dataSpec.position, dataSpec.length,
                (dataSpec.flags & DataSpec.FLAG_ALLOW_GZIP) != 0, headsOnly);
        return mHttpClient.newCall(request);
    }

    @Override
    public String getContentType() {
        MediaType mediaType = mResponse.body().contentType();
        return mediaType == null ? null : mediaType.toString();
    }

    Request configureConnection(Uri uri, long position, long length, boolean allowGzip, boolean headsOnly)
            throws IOException {
        // OkHttp returns null for URLs it cannot parse, such as non-http schemes, which is turned
        // into an IOException here.
        HttpUrl httpUrl = HttpUrl.parse(uri.toString());
        if ( httpUrl == null ) {
            throw new IOException(String.format("Illegal url: %s",uriToLog));
        }

        Request.Builder requestBuilder = new Request.Builder().url(httpUrl);
        synchronized (mRequestProperties) {
            for (Map.Entry<String, String> entry : mRequestProperties.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // Range end is inclusive: position 100 with length 101 gives "bytes=100-200".
        if (position != 0 || length != C.LENGTH_UNBOUNDED) {
            // Range header such as "bytes=100-" or "bytes=100-200".
            requestBuilder.addHeader("Range", length != C.LENGTH_UNBOUNDED
                    ? "bytes=" + position + "-" + (position + length - 1)
                    : "bytes=" + position + "-");

        }
        requestBuilder.addHeader("User-Agent", mUserAgent);
        if (!allowGzip) {
            // Without gzip the server is asked for identity encoding so byte offsets and lengths
            // match the raw content.
            requestBuilder.addHeader("Accept-Encoding", "identity");
        }
        // Asks the server to interleave icy metadata; its presence is reported by the icy-metaint
        // response header.
        requestBuilder.addHeader("Icy-MetaData", "1");

        if (headsOnly) {
            requestBuilder.head();
            // A HEAD probe has no body to reuse the connection for, so it asks the server to close
            // it.
            requestBuilder.addHeader("Connection", "close");
        }

        // Tag the request with a unique identifier so that calls carrying it
        // can be found and cancelled when the connection is closed.
        final UUID identifier = UUID.randomUUID();
        requestBuilder.tag(identifier);

        return requestBuilder.build();
    }

    /**
     * Skipping reads into a discarded buffer since the body stream is sequential. The buffer is
     * taken out of the shared reference so concurrent instances never share one; a second caller
     * gets null and allocates its own.
     */
    private void skipInternal() throws IOException {
        if (mBytesSkipped == mBytesToSkip) {
            return;
        }

        // Acquire the shared skip buffer.
        byte[] skipBuffer = mSkipBufferReference.getAndSet(null);
        if (skipBuffer == null) {
            skipBuffer = new byte[4096];
        }

        while (mBytesSkipped != mBytesToSkip) {
            int readLength = (int) Math.min(mBytesToSkip - mBytesSkipped, skipBuffer.length);
            int read = readInputSource(skipBuffer, 0, readLength);
            // A thread interrupt during a long skip ends it with InterruptedIOException rather
            // than continuing to drain.
            if (Thread.interrupted()) {
                throw new InterruptedIOException();
            }
            // Running out of data before the skip target is reached means the body is shorter than
            // the requested position.
            if (read == C.RESULT_END_OF_INPUT) {
                throw new EOFException();
            }
            mBytesSkipped += read;
            for (TransferListener listener: listeners) {
                listener.onBytesTransferred(read);
            }
        }

        // Release the shared skip buffer.
        mSkipBufferReference.set(skipBuffer);
    }

    private int readInternal(byte[] buffer, int offset, int readLength) throws IOException {

        if (mBytesToRead != C.LENGTH_UNBOUNDED) {
            // Clamps the read to the bytes left so a bounded request never returns data past its
            // length.
            readLength = (int) Math.min(readLength, mBytesToRead - mBytesRead);
        }

        if (readLength == 0) {
            // We've read all of the requested data.
            return C.RESULT_END_OF_INPUT;
        }

        int read = readInputSource(buffer, offset, readLength);
        if (read == C.RESULT_END_OF_INPUT) {
            // An early end on a bounded transfer is an error; on an unbounded one it is the normal
            // end.
            if (mBytesToRead != C.LENGTH_UNBOUNDED && mBytesToRead != mBytesRead) {
                // EOF for a transfer limited stream but not all the requested data was received.
                throw new EOFException();
            }

            // We've finished reading the stream.
            return C.RESULT_END_OF_INPUT;
        }

        mBytesRead += read;
        for (TransferListener listener: listeners) {
            listener.onBytesTransferred(read);
        }
        return read;
    }

    /**
     * Calls into {@link #httpReadThrottler} to download <i>readLength</i>
     * from <i>inputStream</i> and stores it in <i>buffer</i> at offset <i>offset</i>.
     *
     * @param buffer the buffer to read data into.
     * @param offset the offset within buffer to read data into.
     * @param readLength the maximum number of bytes to read.
     */
    private int readInputSource(byte[] buffer, int offset, int readLength) throws IOException {
        httpReadCallable.setReadParams(mInputStream, buffer, offset, readLength);
        double bandwidthLimitBps = BandwidthLimitReceiver.getBandwidthLimitBps();
        // A limit of -1.0 means no throttling and the read runs directly; any other value is
        // passed to the throttler as bytes per second.
        return (int) ((bandwidthLimitBps != -1.0)
                ? httpReadThrottler.throttleCall(httpReadCallable, bandwidthLimitBps)
                : httpReadCallable.call().doubleValue());
    }

    /**
     * Cancels every queued or running call carrying this request's tag, then the call itself, then
     * releases the response body.
     */
    private void closeConnection() {
        if (mCall != null) {
            // Cancel any queued or running calls carrying this request's tag.
            Object tag = mCall.request().tag();
            if (tag != null){
                for (Call call : mHttpClient.dispatcher().queuedCalls()) {
                    if (tag.equals(call.request().tag())) {
                        call.cancel();
                    }
                }
                for (Call call : mHttpClient.dispatcher().runningCalls()) {
                    if (tag.equals(call.request().tag())) {
                        call.cancel();
                    }
                }
            }
            if ( !mCall.isCanceled() ){
                mCall.cancel();
            }
            mCall = null;
        }
        if (mResponse != null) {
            mResponse.close();
            mResponse = null;
        }
    }
    /**
     * Callable to read from an InputStream and return the number of bytes read.
     * The callable is assigned params each time it is to be called.
     */
    private static class HttpReadCallable implements QuantifiedCallable<IOException> {
        private InputStream inputStream;
        private byte[] buffer;
        private int offset;
        private int readLength;

        /**
         * set params from last read call.
         */
        void setReadParams(InputStream inputStream, byte[] buffer, int offset, int readLength) {
            this.inputStream = inputStream;
            this.buffer = buffer;
            this.offset = offset;
            this.readLength = readLength;
        }

        /**
         * @return amount of bytes read as Double
         * @throws IOException through call from {@link InputStream#read(byte[], int, int)}
         */
        @Override
        public Double call() throws IOException {
            // The byte count is returned as a Double because the throttler meters calls by this
            // quantity; -1 signals end of stream.
            return Double.valueOf(inputStream.read(buffer, offset, readLength));
        }
    }
}
