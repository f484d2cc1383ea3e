// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a SampleSource for a single media
// file or stream. A loader thread opens the DataSource, recognises the format from the first bytes
// with the extractors, and then reads the data into allocator blocks, each one a sample whose time
// follows from its byte offset and the format's bitrate. The LoadControl decides when to load;
// failed loads are retried and reported to the event listener.
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.C;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.MediaFormatHolder;
import com.google.android.exoplayer.SampleHolder;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ogg.OggExtractor;
import com.google.android.exoplayer.extractor.wav.WavExtractor;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.util.AmazonQuirks;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Serves a single track and, unlike ExoPlayer's ExtractorSampleSource, never parses the container:
 * a loader thread sniffs the format, drops header bytes, then hands out raw data-source blocks as
 * samples, each flagged sync and timed from its byte offset and the bitrate. A seek maps to a byte
 * offset only when length and bitrate are known; otherwise loading starts over from byte zero.
 * Loading pauses while the LoadControl disallows it, and failed loads retry after a delay that
 * grows with the error count, capped at five seconds, until minLoadableRetryCount is exceeded; an
 * unrecognised format is fatal at once.
 */
public final class ExtractorSampleSource implements SampleSource, SampleSource.SampleSourceReader {

    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }

    /** None of the extractors recognised the stream. */
    public static final class UnrecognizedInputFormatException extends IOException {
        UnrecognizedInputFormatException(Uri uri) {
            super("None of the available extractors could read the stream at " + uri);
        }
    }

    private static final String TAG = "ExtractorSampleSource";
    private static final int DEFAULT_MIN_LOADABLE_RETRY_COUNT = 3;
    private static final int MAX_SNIFF_BYTES = 512 * 1024;
    private static final int SNIFF_READ_SIZE = 16 * 1024;
    private static final long EMPTY_READ_WAIT_MS = 10;

    private static final class Sample {
        final byte[] data;
        final int size;
        final long timeUs;

        Sample(byte[] data, int size, long timeUs) {
            this.data = data;
            this.size = size;
            this.timeUs = timeUs;
        }
    }

    private final Uri uri;
    private final DataSource dataSource;
    private final LoadControl loadControl;
    private final Allocator allocator;
    private final int requestedBufferSize;
    private final int minLoadableRetryCount;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;
    private final Extractor[] extractors;
    private final ArrayDeque<Sample> samples = new ArrayDeque<>();

    // Shared with the loader thread; guarded by this.
    private MediaFormat format;
    private long dataStart;
    private long streamLength = C.LENGTH_UNBOUNDED;
    private boolean prepared;
    private Thread loadThread;
    private Thread canceledLoadThread;
    private boolean loadAllowed = true;
    private boolean loadFinished;
    private long loadedUpToUs;
    private long nextLoadBytePosition;
    private long loadTimeBaseUs;
    private IOException loadError;
    private boolean loadErrorFatal;
    private int loadErrorCount;
    private long loadErrorTimeMs;

    // Playback thread only.
    private int remainingReleaseCount;
    private boolean registered;
    private boolean trackEnabled;
    private boolean everEnabled;
    private boolean formatSent;
    private long playbackPositionUs;
    private long pendingDiscontinuityUs = NO_DISCONTINUITY;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, LoadControl loadControl,
            int requestedBufferSize, Extractor... extractors) {
        this(uri, dataSource, loadControl, null, requestedBufferSize,
                DEFAULT_MIN_LOADABLE_RETRY_COUNT, null, null, 0, extractors);
    }

    /**
     * @param allocator where samples are buffered; null for the load control's allocator.
     * @param minLoadableRetryCount failed loads retried before the error stops playback.
     * @param extractors the formats to try; none for all the stand-in knows.
     */
    public ExtractorSampleSource(Uri uri, DataSource dataSource, LoadControl loadControl,
            Allocator allocator, int requestedBufferSize, int minLoadableRetryCount,
            Handler eventHandler, EventListener eventListener, int eventSourceId,
            Extractor... extractors) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.loadControl = loadControl;
        this.allocator = allocator != null ? allocator : loadControl.getAllocator();
        this.requestedBufferSize = requestedBufferSize;
        this.minLoadableRetryCount = minLoadableRetryCount;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
        this.extractors = extractors != null && extractors.length > 0 ? extractors
                : new Extractor[] {new WavExtractor(), new OggExtractor(), new FlacExtractor(),
                        new Mp4Extractor(), new AdtsExtractor(), new Mp3Extractor()};
    }

    @Override
    public SampleSourceReader register() {
        remainingReleaseCount++;
        return this;
    }

    /** Whether the stream's length and bitrate are known, so a position maps to a byte offset. */
    public synchronized boolean isSeekable() {
        return prepared && streamLength != C.LENGTH_UNBOUNDED && format.bitrate > 0;
    }

    @Override
    public boolean prepare(long positionUs) {
        if (!registered) {
            registered = true;
            loadControl.register(this, requestedBufferSize);
        }
        maybeStartLoading();
        synchronized (this) {
            return prepared;
        }
    }

    @Override
    public int getTrackCount() {
        return 1;
    }

    @Override
    public synchronized MediaFormat getFormat(int track) {
        return format;
    }

    @Override
    public void enable(int track, long positionUs) {
        trackEnabled = true;
        formatSent = false;
        playbackPositionUs = positionUs;
        if (positionUs != 0 || everEnabled) {
            restartAt(positionUs);
        }
        everEnabled = true;
    }

    @Override
    public void disable(int track) {
        trackEnabled = false;
        cancelLoadAndClear();
    }

    @Override
    public boolean continueBuffering(int track, long positionUs) {
        playbackPositionUs = positionUs;
        maybeStartLoading();
        synchronized (this) {
            return !samples.isEmpty() || loadFinished;
        }
    }

    @Override
    public long readDiscontinuity(int track) {
        long discontinuityUs = pendingDiscontinuityUs;
        pendingDiscontinuityUs = NO_DISCONTINUITY;
        return discontinuityUs;
    }

    @Override
    public int readData(int track, long positionUs, MediaFormatHolder formatHolder,
            SampleHolder sampleHolder) {
        playbackPositionUs = positionUs;
        if (pendingDiscontinuityUs != NO_DISCONTINUITY) {
            return NOTHING_READ;
        }
        synchronized (this) {
            if (!formatSent) {
                formatHolder.format = format;
                formatSent = true;
                return FORMAT_READ;
            }
            Sample sample = sampleHolder != null ? samples.poll() : null;
            if (sample != null) {
                sampleHolder.timeUs = sample.timeUs;
                sampleHolder.size = sample.size;
                sampleHolder.flags = C.SAMPLE_FLAG_SYNC;
                sampleHolder.ensureSpaceForWrite(sample.size);
                sampleHolder.data.put(sample.data, 0, sample.size);
                allocator.release(sample.data);
                return SAMPLE_READ;
            }
            return loadFinished ? END_OF_STREAM : NOTHING_READ;
        }
    }

    @Override
    public void seekToUs(long positionUs) {
        playbackPositionUs = positionUs;
        pendingDiscontinuityUs = positionUs;
        synchronized (this) {
            if (AmazonQuirks.isAvoidSourceRestart() && !samples.isEmpty()
                    && samples.peek().timeUs <= positionUs && positionUs < loadedUpToUs) {
                // Keep loading; just skip the samples that end before the new position.
                while (samples.size() > 1) {
                    Iterator<Sample> iterator = samples.iterator();
                    iterator.next();
                    if (iterator.next().timeUs > positionUs) {
                        break;
                    }
                    allocator.release(samples.poll().data);
                }
                return;
            }
        }
        restartAt(positionUs);
    }

    @Override
    public synchronized long getBufferedPositionUs() {
        return loadFinished ? TrackRenderer.END_OF_TRACK_US : loadedUpToUs;
    }

    @Override
    public synchronized void maybeThrowError() throws IOException {
        if (loadError != null && (loadErrorFatal || loadErrorCount > minLoadableRetryCount)) {
            throw loadError;
        }
    }

    @Override
    public void release() {
        if (--remainingReleaseCount > 0) {
            return;
        }
        cancelLoadAndClear();
        if (registered) {
            registered = false;
            loadControl.unregister(this);
        }
    }

    /** Drops the buffered samples and loads again from {@code positionUs}. */
    private void restartAt(long positionUs) {
        cancelLoadAndClear();
        synchronized (this) {
            if (isSeekable()) {
                long offset = positionUs * format.bitrate / 8000000L;
                nextLoadBytePosition = Math.min(dataStart + offset, streamLength);
                loadTimeBaseUs = (nextLoadBytePosition - dataStart) * 8000000L / format.bitrate;
            } else {
                // Unseekable streams start over, with their media time counted from here.
                nextLoadBytePosition = 0;
                loadTimeBaseUs = positionUs;
            }
            loadedUpToUs = loadTimeBaseUs;
        }
        maybeStartLoading();
    }

    private synchronized void cancelLoadAndClear() {
        if (loadThread != null) {
            canceledLoadThread = loadThread;
            loadThread.interrupt();
            loadThread = null;
        }
        notifyAll();
        for (Sample sample : samples) {
            allocator.release(sample.data);
        }
        samples.clear();
        loadFinished = false;
        loadError = null;
        loadErrorCount = 0;
    }

    private void maybeStartLoading() {
        boolean loading;
        long nextLoadPositionUs;
        synchronized (this) {
            loading = loadThread != null && loadAllowed;
            nextLoadPositionUs = loadFinished ? -1 : Math.max(loadedUpToUs, playbackPositionUs);
        }
        boolean allowed = !trackEnabled
                || loadControl.update(this, playbackPositionUs, nextLoadPositionUs, loading);
        synchronized (this) {
            loadAllowed = allowed;
            notifyAll();
            if (loadThread != null || loadFinished || (loadError != null && loadErrorFatal)
                    || (canceledLoadThread != null && canceledLoadThread.isAlive())) {
                return;
            }
            if (loadError != null && (loadErrorCount > minLoadableRetryCount
                    || SystemClock.elapsedRealtime() - loadErrorTimeMs < retryDelayMs(loadErrorCount))) {
                return;
            }
            loadThread = new LoadThread(nextLoadBytePosition);
            loadThread.start();
        }
    }

    private static long retryDelayMs(int errorCount) {
        return AmazonQuirks.isModifiedBackoff() ? Math.min(250L << Math.min(errorCount - 1, 5), 5000)
                : Math.min((errorCount - 1) * 1000L, 5000);
    }

    /** Loads from a byte position until the end, an error or a cancel. */
    private final class LoadThread extends Thread {

        private long bytePosition;

        LoadThread(long bytePosition) {
            super("ExtractorSampleSource:Loader");
            this.bytePosition = bytePosition;
        }

        private boolean isCanceled() {
            synchronized (ExtractorSampleSource.this) {
                return loadThread != this;
            }
        }

        @Override
        public void run() {
            try {
                long length = dataSource.open(new DataSpec(uri, bytePosition, C.LENGTH_UNBOUNDED));
                boolean needsFormat;
                synchronized (ExtractorSampleSource.this) {
                    needsFormat = !prepared;
                }
                if (needsFormat) {
                    sniff(length);
                }
                while (!isCanceled()) {
                    synchronized (ExtractorSampleSource.this) {
                        if (!loadAllowed && loadThread == this) {
                            ExtractorSampleSource.this.wait();
                            continue;
                        }
                    }
                    byte[] block = allocator.allocate();
                    int read = dataSource.read(block, 0, block.length);
                    if (read <= 0) {
                        allocator.release(block);
                        if (read == C.RESULT_END_OF_INPUT) {
                            synchronized (ExtractorSampleSource.this) {
                                if (loadThread == this) {
                                    loadFinished = true;
                                }
                            }
                            break;
                        }
                        Thread.sleep(EMPTY_READ_WAIT_MS);
                        continue;
                    }
                    publish(block, 0, read);
                }
            } catch (InterruptedException e) {
                // Canceled.
            } catch (IOException e) {
                onLoadError(e, bytePosition);
            } finally {
                try {
                    dataSource.close();
                } catch (IOException e) {
                    Log.w(TAG, "Failed to close " + uri, e);
                }
                synchronized (ExtractorSampleSource.this) {
                    if (loadThread == this) {
                        loadThread = null;
                    }
                }
            }
        }

        /** Reads the first bytes until an extractor recognises them, and publishes them. */
        private void sniff(long length) throws IOException, InterruptedException {
            byte[] head = new byte[SNIFF_READ_SIZE];
            int headLength = 0;
            MediaFormatHolder holder = new MediaFormatHolder();
            long start = Extractor.RESULT_NEED_MORE_DATA;
            boolean endOfInput = false;
            while (start == Extractor.RESULT_NEED_MORE_DATA && !isCanceled()) {
                if (headLength == head.length) {
                    head = Arrays.copyOf(head, head.length * 2);
                }
                int read = dataSource.read(head, headLength, head.length - headLength);
                if (read == C.RESULT_END_OF_INPUT) {
                    endOfInput = true;
                } else if (read == 0) {
                    Thread.sleep(EMPTY_READ_WAIT_MS);
                    continue;
                } else {
                    headLength += read;
                }
                start = Extractor.RESULT_NOT_THIS_FORMAT;
                for (Extractor extractor : extractors) {
                    long result = extractor.sniff(head, headLength, length, holder);
                    if (result >= 0 || result == Extractor.RESULT_NEED_MORE_DATA) {
                        start = result;
                        if (result >= 0) {
                            break;
                        }
                    }
                }
                if (start == Extractor.RESULT_NEED_MORE_DATA
                        && (endOfInput || headLength >= MAX_SNIFF_BYTES)) {
                    start = Extractor.RESULT_NOT_THIS_FORMAT;
                }
            }
            if (isCanceled()) {
                throw new InterruptedException();
            }
            if (start < 0) {
                throw new UnrecognizedInputFormatException(uri);
            }
            synchronized (ExtractorSampleSource.this) {
                format = holder.format;
                dataStart = start;
                streamLength = length;
                prepared = true;
                loadedUpToUs = loadTimeBaseUs;
            }
            for (int offset = 0; offset < headLength; ) {
                byte[] block = allocator.allocate();
                int size = Math.min(block.length, headLength - offset);
                System.arraycopy(head, offset, block, 0, size);
                publish(block, 0, size);
                offset += size;
            }
            if (endOfInput) {
                synchronized (ExtractorSampleSource.this) {
                    loadFinished = true;
                }
            }
        }

        /** Adds the bytes read at the current position as a sample, dropping any header bytes. */
        private void publish(byte[] block, int offset, int size) {
            synchronized (ExtractorSampleSource.this) {
                long start = bytePosition;
                bytePosition += size;
                long skip = Math.max(0, Math.min(size, dataStart - start));
                if (loadThread != this || skip == size) {
                    allocator.release(block);
                    return;
                }
                if (skip > 0) {
                    System.arraycopy(block, (int) skip, block, 0, (int) (size - skip));
                }
                long fromDataStart = Math.max(start, dataStart) - Math.max(dataStart,
                        bytePositionAtTimeBase());
                long timeUs = loadTimeBaseUs + fromDataStart * 8000000L / format.bitrate;
                samples.add(new Sample(block, (int) (size - skip), timeUs));
                loadError = null;
                loadErrorCount = 0;
                loadedUpToUs = loadTimeBaseUs
                        + (bytePosition - Math.max(dataStart, bytePositionAtTimeBase()))
                        * 8000000L / format.bitrate;
            }
        }
    }

    /** The byte offset whose media time is loadTimeBaseUs. */
    private long bytePositionAtTimeBase() {
        return nextLoadBytePosition;
    }

    private void onLoadError(final IOException e, long failedAtBytePosition) {
        synchronized (this) {
            if (loadThread == null || loadThread != Thread.currentThread()) {
                return;
            }
            if (prepared && failedAtBytePosition > nextLoadBytePosition) {
                // The retry goes on from where this load stopped.
                nextLoadBytePosition = failedAtBytePosition;
                loadTimeBaseUs = loadedUpToUs;
            }
            loadError = e;
            loadErrorFatal = e instanceof UnrecognizedInputFormatException;
            loadErrorCount++;
            loadErrorTimeMs = SystemClock.elapsedRealtime();
        }
        Log.w(TAG, "Load error on " + uri + " (" + loadErrorCount + ")", e);
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(() -> eventListener.onLoadError(eventSourceId, e));
        }
    }
}
