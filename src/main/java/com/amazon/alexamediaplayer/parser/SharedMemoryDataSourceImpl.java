/*
 * Streams audio bytes to an ExoPlayer source from an audio stream that the whole home audio client
 * supplies for the spec's URI. open looks up the stream holder and opens a reader. It reports any
 * header metadata at once, and when the headers give a positive icy-metaint it wraps the reader in
 * an IcyMetadataInputStream whose in-band metadata goes to the same callback. read pulls from that
 * wrapped or raw stream and caps each request by the declared length; close closes the reader,
 * recycles the stream and clears the spec. Registered transfer listeners hear of the start at
 * open, byte counts on each read and the end at close.
 */
package com.amazon.alexamediaplayer.parser;

import amazon.speech.audio.AudioStreamReader;
import amazon.speech.audio.IAudioStream;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metadata.IcyMetadataInputStream;
import com.amazon.alexamediaplayer.metadata.IcyMetadataParser;
import com.amazon.alexamediaplayer.metadata.Metadata;
import com.amazon.alexamediaplayer.metadata.MetadataEncounteredCallback;
import com.amazon.alexamediaplayer.metrics.Metrics;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.whad.api.AudioStreamHolder;
import com.amazon.whad.api.WholeHomeAudioServiceClient;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.upstream.UriDataSource;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A UriDataSource from a Shared Memory Audio Source using AudioStreamReader as the datasource
 */
public class SharedMemoryDataSourceImpl implements UriDataSource {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(SharedMemoryDataSourceImpl.class);

    /**
     * A set, so registering the same listener twice still notifies it only once per event.
     */
    private final Set<TransferListener> listeners = new HashSet<>();
    private IAudioStream audioStream;
    private AudioStreamReader audioStreamReader;
    private InputStream inputStream;
    private DataSpec dataSpec;
    /**
     * bytesToRead holds the DataSpec length, where -1 means unbounded in read; bytesRead counts
     * the bytes handed out since the last open.
     */
    private long bytesToRead, bytesRead;

    private final WholeHomeAudioServiceClient whaClient;
    private IMetricsRecorder metricsRecorder;

    private MetadataEncounteredCallback metadataEncounteredCallback;
    /**
     * Parses header metadata; the public constructor fills it with the shared IcyMetadataParser
     * instance.
     */
    protected IcyMetadataParser icyMetadataParser;

    private SharedMemoryDataSourceImpl(IMetricsRecorder recorder,
            WholeHomeAudioServiceClient client,
            MetadataEncounteredCallback encounteredCallback,
            IcyMetadataParser parser) {
        metricsRecorder = recorder;
        whaClient = client;
        metadataEncounteredCallback = encounteredCallback;
        icyMetadataParser = parser;
    }

    public SharedMemoryDataSourceImpl(IMetricsRecorder recorder,
            WholeHomeAudioServiceClient client,
            MetadataEncounteredCallback encounteredCallback) {
        this(recorder, client, encounteredCallback, IcyMetadataParser.getInstance());
    }

    public void registerListener(TransferListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(TransferListener listener) {
        listeners.remove(listener);
    }

    @Override
    public String getUri() {
        // Null before the first open and after close, because close clears dataSpec; the log lines
        // then show "?".
        return dataSpec != null && dataSpec.uri != null ? dataSpec.uri.toString() : null;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.dataSpec = dataSpec;
        // Reset on every open so a reused instance starts counting from zero.
        bytesToRead = 0;
        bytesRead = 0;

        String streamUri = getUri();
        if (streamUri == null) {
            LOGGER.i("%s: opening uri ?; no datapec/uri", toString());
            // A missing URI is not an error, and listeners are not notified; a later read caps its
            // length to 0 - 0 = 0 and returns -1.
            return 0;
        }

        try {
            AudioStreamHolder audioStreamHolder = whaClient.getAudioStream(streamUri);
            this.audioStream = audioStreamHolder != null ? audioStreamHolder.getAudioStream() : null;
            // A null holder and a null stream both end here; this IOException is not an
            // IllegalStateException, so no metric is recorded for it.
            if (this.audioStream == null) {
                LOGGER.i("%s: opening uri %s: %s", toString(), streamUri, "no audio stream");
                throw new IOException("no audio stream");
            }
            audioStreamReader = this.audioStream.openReader();
            // Starts as the raw reader; parseHeadersForMetadata may swap in an Icy wrapper, which
            // is why read goes through inputStream.
            inputStream = audioStreamReader;

            Map<String, List<String>> responseHeaders = audioStreamHolder.getHeaders();
            if (responseHeaders != null) {
                parseHeadersForMetadata(responseHeaders, audioStreamReader);
            }

            // Set only once the stream is open; if anything throws earlier, bytesToRead stays 0.
            bytesToRead = dataSpec.length;
        } catch (IllegalStateException e) {
            LOGGER.i("%s: opening uri %s: exception caught", toString(), streamUri);

            if (metricsRecorder != null) {
                metricsRecorder.recordOccurrence(Metrics.AMPMetric.UNABLE_OPEN_AUDIO_STREAM_FROM_SHARED_MEMORY);
            }

            throw new IOException(e);
        }
        LOGGER.i("%s: opened uri %s (%d bytes to read)", toString(), streamUri, bytesToRead);

        // Reached only on a successful open with a URI.
        for (TransferListener listener : listeners) {
            listener.onTransferStart();
        }
        return bytesToRead;
    }

    private void parseHeadersForMetadata(Map<String, List<String>> responseHeaders, AudioStreamReader streamReader) {
        int icyMetaInt = 0;
        try {
            final List<String> values = responseHeaders != null ?
                    responseHeaders.get("icy-metaint") : null;
            // A missing header passes null to parseInt, which throws NumberFormatException; so
            // does a value like "abc", and both leave icyMetaInt at 0.
            icyMetaInt = Integer.parseInt(values != null ? values.get(0) : null);
        } catch (NumberFormatException e) {
            // no-op default to 0
        }

        // Parse the icy metadata headers.
        final Set<Metadata> metadataHeaders = icyMetadataParser.parseHeadersForMetadata(responseHeaders);
        // The callback fires only when the headers yield at least one metadata item.
        if (metadataHeaders.size() > 0 && metadataEncounteredCallback != null) {
            metadataEncounteredCallback.onMetadataEncountered(metadataHeaders);
        }

        // Metadata intervals enabled... use IcyStream for parsing stream metadata.
        if (icyMetaInt > 0) {
            // The callback field is read each time metadata turns up, so a later
            // setMetadataEncounteredCallback takes effect mid-stream; the string is built with the
            // shared parser instance rather than the icyMetadataParser field.
            this.inputStream = new IcyMetadataInputStream(streamReader, icyMetaInt, new IcyMetadataInputStream.IcyMetadataEncounteredCallback() {
                @Override
                public void onMetadataEncountered(String metadataStr) {
                    if (metadataEncounteredCallback != null) {
                        metadataEncounteredCallback.onMetadataEncountered(
                                IcyMetadataParser.getInstance().buildMetadataFromIcyString(metadataStr));
                    }
                }
            });
        }
    }

    /**
     * Passing null silences both header and in-stream metadata reports.
     */
    public void setMetadataEncounteredCallback(MetadataEncounteredCallback callback) {
        metadataEncounteredCallback = callback;
    }

    @Override
    public int read(byte[] buf, int offset, int readLength) throws IOException {
        // -1 marks an unbounded length
        if (bytesToRead != -1L) {
            // Example: readLength 4096, bytesToRead 10000, bytesRead 8000 gives min(4096, 2000) =
            // 2000; once bytesRead reaches 10000 the cap becomes 0.
            readLength = (int) Math.min(readLength, bytesToRead - bytesRead);
        }
        if (readLength == 0) {
            // Also taken when the caller asks for 0 bytes, without touching the stream.
            return -1;
        }

        String streamUri = getUri();
        if (streamUri == null) {
            streamUri = "?";
        }

        // Null if open was never called, took the no-URI path or failed, or after close.
        if (inputStream == null) {
            LOGGER.e("%s: reading uri %s: %s (%d bytes read)", toString(), streamUri, "no audio stream reader", bytesRead);
            throw new IOException("no audio stream reader");
        }

        int bytesRead_;
        try {
            bytesRead_ = inputStream.read(buf, offset, readLength);
        } catch (IOException e) {
            LOGGER.e("%s: reading uri %s: exception caught (%d bytes read)", toString(), streamUri, bytesRead);
            throw e;
        }

        if (bytesRead_ == -1) {
            // An early end of a bounded stream is an error: with bytesToRead 10000 and bytesRead
            // 9000, a -1 from the stream throws EOFException; unbounded or fully read streams
            // return -1.
            if (bytesToRead != -1L && bytesToRead != bytesRead) {
                throw new EOFException(streamUri);
            }
            return -1;
        }

        // Counts the bytes returned by inputStream, which is the Icy wrapper when one was
        // installed.
        bytesRead += bytesRead_;
        for (TransferListener listener : listeners) {
            listener.onBytesTransferred(bytesRead_);
        }
        return bytesRead_;
    }

    @Override
    public void close() throws IOException {
        // Closing through inputStream reaches the wrapper when there is one; this is skipped when
        // the reader is already closed.
        if (audioStreamReader != null && audioStreamReader.isOpen()) {
            inputStream.close();
        }
        audioStreamReader = null;
        inputStream = null;

        String streamUri = getUri();
        if (streamUri == null) {
            streamUri = "?";
        }
        // close runs without error after a failed or missing open, and listeners still get
        // onTransferEnd even though onTransferStart may never have fired.
        if (audioStream == null) {
            LOGGER.i("%s: closing uri %s: no audio stream (%d bytes read)", toString(), streamUri, bytesRead);
        } else {
            audioStream.recycle();
            audioStream = null;
            LOGGER.i("%s: closed uri %s (%d bytes read)", toString(), streamUri, bytesRead);
        }

        for (TransferListener listener : listeners) {
            listener.onTransferEnd();
        }
        // Cleared last so the log lines above can still show the URI.
        dataSpec = null;
    }
}
