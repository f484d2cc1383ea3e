// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a SampleSource for adaptive media. A
// loader thread asks the ChunkSource for the next chunk, loads it whole through its DataSource into
// allocator blocks, and queues it; samples are read from the queue head, their times spread over
// the chunk's span. The LoadControl decides when to load; errors are retried and reported.
package com.google.android.exoplayer.chunk;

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
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.util.AmazonQuirks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChunkSampleSource implements SampleSource, SampleSource.SampleSourceReader {

    public interface EventListener {

        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs,
                long loadDurationMs);

        void onLoadCanceled(int sourceId, long bytesLoaded);

        void onLoadError(int sourceId, IOException e);

        void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

        void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);
    }

    protected static final int DEFAULT_MIN_LOADABLE_RETRY_COUNT = 3;

    private static final String TAG = "ChunkSampleSource";
    private static final int TYPE_MEDIA = 1;
    private static final long NO_CHUNK_WAIT_MS = 250;

    private final ChunkSource chunkSource;
    private final LoadControl loadControl;
    private final Allocator allocator;
    private final int bufferSizeContribution;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;
    private final int minLoadableRetryCount;
    private final boolean allowUpstreamDiscard;

    // Shared with the loader thread; guarded by this.
    private final LinkedList<MediaChunk> queue = new LinkedList<>();
    private boolean prepared;
    private boolean trackEnabled;
    private Thread loadThread;
    private Thread canceledLoadThread;
    private boolean loadAllowed = true;
    private boolean loadFinished;
    private long playbackPositionUs;
    private IOException loadError;
    private int loadErrorCount;
    private long loadErrorTimeMs;
    private Format downstreamFormat;

    // Playback thread only.
    private int remainingReleaseCount;
    private boolean registered;
    private boolean formatSent;
    private long pendingDiscontinuityUs = NO_DISCONTINUITY;

    /**
     * @param minLoadableRetryCount failed loads retried before the error stops playback.
     * @param allowUpstreamDiscard whether queued chunks the format evaluator gives up are dropped.
     */
    public ChunkSampleSource(ChunkSource chunkSource, LoadControl loadControl,
            int bufferSizeContribution, Handler eventHandler, EventListener eventListener,
            int eventSourceId, int minLoadableRetryCount, boolean allowUpstreamDiscard) {
        this.chunkSource = chunkSource;
        this.loadControl = loadControl;
        this.allocator = loadControl.getAllocator();
        this.bufferSizeContribution = bufferSizeContribution;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
        this.minLoadableRetryCount = minLoadableRetryCount;
        this.allowUpstreamDiscard = allowUpstreamDiscard;
    }

    @Override
    public SampleSourceReader register() {
        remainingReleaseCount++;
        return this;
    }

    @Override
    public boolean prepare(long positionUs) {
        if (!registered) {
            registered = true;
            loadControl.register(this, bufferSizeContribution);
        }
        maybeStartLoading();
        synchronized (this) {
            return prepared;
        }
    }

    @Override
    public int getTrackCount() {
        return chunkSource.getTrackCount();
    }

    @Override
    public MediaFormat getFormat(int track) {
        return chunkSource.getFormat(track);
    }

    @Override
    public void enable(int track, long positionUs) {
        chunkSource.enable(track);
        formatSent = false;
        synchronized (this) {
            trackEnabled = true;
        }
        restartAt(positionUs);
    }

    @Override
    public void disable(int track) {
        synchronized (this) {
            trackEnabled = false;
        }
        cancelLoadAndClear();
        chunkSource.disable();
    }

    @Override
    public boolean continueBuffering(int track, long positionUs) {
        synchronized (this) {
            playbackPositionUs = positionUs;
        }
        maybeStartLoading();
        synchronized (this) {
            return (!queue.isEmpty() && queue.peek().loaded) || loadFinished;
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
        if (pendingDiscontinuityUs != NO_DISCONTINUITY) {
            return NOTHING_READ;
        }
        if (!formatSent) {
            // The format sent here is the chunk source's track format, once after each enable;
            // ExoPlayer instead sends the media format carried by the chunks being read, again
            // whenever it changes.
            formatHolder.format = chunkSource.getFormat(track);
            formatSent = true;
            return FORMAT_READ;
        }
        synchronized (this) {
            while (!queue.isEmpty() && queue.peek().loaded && queue.peek().blocks.isEmpty()) {
                queue.poll();
            }
            MediaChunk head = queue.peek();
            if (head == null || !head.loaded || sampleHolder == null) {
                return loadFinished && queue.isEmpty() ? END_OF_STREAM : NOTHING_READ;
            }
            if (head.format != downstreamFormat) {
                downstreamFormat = head.format;
                final Format format = head.format;
                final int trigger = head.trigger;
                final long mediaTimeMs = head.startTimeUs / 1000;
                notifyEvent(() -> eventListener.onDownstreamFormatChanged(eventSourceId, format,
                        trigger, mediaTimeMs));
            }
            byte[] block = head.blocks.poll();
            int size = head.blockSizes.poll();
            // In this stub each allocator block of raw chunk bytes becomes one sample, with its
            // time spread linearly over the chunk's span by byte offset and every sample flagged
            // sync; ExoPlayer parses chunks with an extractor and takes each sample's time and
            // flags from the media.
            sampleHolder.timeUs = head.startTimeUs
                    + (head.endTimeUs - head.startTimeUs) * head.bytesRead / head.bytesLoaded;
            head.bytesRead += size;
            sampleHolder.size = size;
            sampleHolder.flags = C.SAMPLE_FLAG_SYNC;
            sampleHolder.ensureSpaceForWrite(size);
            sampleHolder.data.put(block, 0, size);
            allocator.release(block);
            if (head.blocks.isEmpty()) {
                queue.poll();
            }
            return SAMPLE_READ;
        }
    }

    @Override
    public void seekToUs(long positionUs) {
        // Every seek here drops the whole queue and reloads from the new position, while ExoPlayer
        // first tries to seek within the samples it has already buffered and only restarts loading
        // when that fails.
        pendingDiscontinuityUs = positionUs;
        restartAt(positionUs);
    }

    @Override
    public synchronized long getBufferedPositionUs() {
        if (loadFinished) {
            return TrackRenderer.END_OF_TRACK_US;
        }
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (queue.get(i).loaded) {
                return queue.get(i).endTimeUs;
            }
        }
        return playbackPositionUs;
    }

    @Override
    public synchronized void maybeThrowError() throws IOException {
        // Only load errors are raised in this stub; ExoPlayer also calls the chunk source's
        // maybeThrowError when no chunk is being loaded, so the chunk source's own errors surface
        // there.
        if (loadError != null && loadErrorCount > minLoadableRetryCount) {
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

    private void restartAt(long positionUs) {
        cancelLoadAndClear();
        synchronized (this) {
            playbackPositionUs = positionUs;
            downstreamFormat = null;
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
        for (MediaChunk chunk : queue) {
            for (byte[] block : chunk.blocks) {
                allocator.release(block);
            }
            chunk.blocks.clear();
        }
        queue.clear();
        loadFinished = false;
        loadError = null;
        loadErrorCount = 0;
    }

    private void maybeStartLoading() {
        boolean loading;
        boolean enabled;
        long positionUs;
        long nextLoadPositionUs;
        synchronized (this) {
            loading = loadThread != null && loadAllowed;
            enabled = trackEnabled;
            positionUs = playbackPositionUs;
            nextLoadPositionUs = loadFinished ? -1
                    : queue.isEmpty() ? playbackPositionUs : queue.getLast().endTimeUs;
        }
        boolean allowed = !enabled
                || loadControl.update(this, positionUs, nextLoadPositionUs, loading);
        synchronized (this) {
            loadAllowed = allowed;
            notifyAll();
            if (loadThread != null || loadFinished || (prepared && !trackEnabled)
                    || (canceledLoadThread != null && canceledLoadThread.isAlive())) {
                return;
            }
            if (loadError != null) {
                if (loadErrorCount > minLoadableRetryCount) {
                    return;
                }
                long delayMs = AmazonQuirks.isModifiedBackoff()
                        ? Math.min(250L << Math.min(loadErrorCount - 1, 5), 5000)
                        : Math.min((loadErrorCount - 1) * 1000L, 5000);
                if (SystemClock.elapsedRealtime() - loadErrorTimeMs < delayMs) {
                    return;
                }
            }
            loadThread = new LoadThread();
            loadThread.start();
        }
    }

    private void notifyEvent(Runnable event) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(event);
        }
    }

    private final class LoadThread extends Thread {

        LoadThread() {
            super("ChunkSampleSource:Loader");
        }

        private boolean isCanceled() {
            synchronized (ChunkSampleSource.this) {
                return loadThread != this;
            }
        }

        @Override
        public void run() {
            try {
                boolean needsPrepare;
                synchronized (ChunkSampleSource.this) {
                    needsPrepare = !prepared;
                }
                if (needsPrepare) {
                    // The chunk source is prepared on the loader thread in this stub, while
                    // ExoPlayer prepares it from prepare on the calling thread and returns false
                    // until that succeeds.
                    chunkSource.prepare();
                    synchronized (ChunkSampleSource.this) {
                        prepared = true;
                        loadError = null;
                        loadErrorCount = 0;
                    }
                }
                ChunkOperationHolder operation = new ChunkOperationHolder();
                while (true) {
                    List<MediaChunk> snapshot;
                    long positionUs;
                    synchronized (ChunkSampleSource.this) {
                        if (loadThread != this) {
                            return;
                        }
                        if (!loadAllowed || !trackEnabled) {
                            ChunkSampleSource.this.wait();
                            continue;
                        }
                        snapshot = new ArrayList<>(queue);
                        positionUs = playbackPositionUs;
                    }
                    operation.queueSize = snapshot.size();
                    operation.chunk = null;
                    operation.endOfStream = false;
                    chunkSource.getChunkOperation(snapshot, positionUs, operation);
                    synchronized (ChunkSampleSource.this) {
                        if (loadThread != this) {
                            return;
                        }
                        discardUpstream(operation.queueSize);
                        if (operation.endOfStream) {
                            loadFinished = true;
                            return;
                        }
                    }
                    if (operation.chunk == null) {
                        Thread.sleep(NO_CHUNK_WAIT_MS);
                    } else {
                        load(operation.chunk);
                    }
                }
            } catch (InterruptedException e) {
                // Canceled.
            } catch (IOException e) {
                onLoadError(e);
            } finally {
                synchronized (ChunkSampleSource.this) {
                    if (loadThread == this) {
                        loadThread = null;
                    }
                }
            }
        }

        private void load(final MediaChunk chunk) throws IOException, InterruptedException {
            synchronized (ChunkSampleSource.this) {
                queue.add(chunk);
            }
            notifyEvent(() -> eventListener.onLoadStarted(eventSourceId,
                    chunk.dataSpec.length, TYPE_MEDIA, chunk.trigger, chunk.format,
                    chunk.startTimeUs / 1000, chunk.endTimeUs / 1000));
            long startTimeMs = SystemClock.elapsedRealtime();
            boolean completed = false;
            try {
                chunk.dataSource.open(chunk.dataSpec);
                while (true) {
                    byte[] block = allocator.allocate();
                    int read = chunk.dataSource.read(block, 0, block.length);
                    synchronized (ChunkSampleSource.this) {
                        if (read <= 0 || loadThread != this) {
                            allocator.release(block);
                        } else {
                            chunk.blocks.add(block);
                            chunk.blockSizes.add(read);
                            chunk.bytesLoaded += read;
                        }
                        if (loadThread != this) {
                            throw new InterruptedException();
                        }
                        if (read == C.RESULT_END_OF_INPUT) {
                            chunk.loaded = true;
                            completed = true;
                            loadError = null;
                            loadErrorCount = 0;
                            break;
                        }
                    }
                    if (read == 0) {
                        Thread.sleep(10);
                    }
                }
            } finally {
                try {
                    chunk.dataSource.close();
                } catch (IOException e) {
                    Log.w(TAG, "Failed to close chunk source", e);
                }
                if (!completed) {
                    synchronized (ChunkSampleSource.this) {
                        queue.remove(chunk);
                        for (byte[] block : chunk.blocks) {
                            allocator.release(block);
                        }
                        chunk.blocks.clear();
                    }
                    if (isCanceled()) {
                        notifyEvent(() -> eventListener.onLoadCanceled(eventSourceId,
                                chunk.bytesLoaded));
                    }
                }
            }
            final long nowMs = SystemClock.elapsedRealtime();
            notifyEvent(() -> eventListener.onLoadCompleted(eventSourceId,
                    chunk.bytesLoaded, TYPE_MEDIA, chunk.trigger, chunk.format,
                    chunk.startTimeUs / 1000, chunk.endTimeUs / 1000, nowMs, nowMs - startTimeMs));
        }

        /** Drops queued chunks past {@code queueSize} that have not been read from. */
        private void discardUpstream(int queueSize) {
            if (!allowUpstreamDiscard || queueSize >= queue.size()) {
                return;
            }
            long startUs = -1;
            long endUs = -1;
            while (queue.size() > queueSize && queue.getLast().bytesRead == 0) {
                MediaChunk removed = queue.removeLast();
                for (byte[] block : removed.blocks) {
                    allocator.release(block);
                }
                removed.blocks.clear();
                startUs = removed.startTimeUs;
                endUs = endUs == -1 ? removed.endTimeUs : endUs;
            }
            if (startUs != -1) {
                final long startMs = startUs / 1000;
                final long endMs = endUs / 1000;
                notifyEvent(
                        () -> eventListener.onUpstreamDiscarded(eventSourceId, startMs, endMs));
            }
        }
    }

    private void onLoadError(final IOException e) {
        synchronized (this) {
            if (loadThread != Thread.currentThread()) {
                return;
            }
            loadError = e;
            loadErrorCount++;
            loadErrorTimeMs = SystemClock.elapsedRealtime();
        }
        Log.w(TAG, "Load error (" + loadErrorCount + ")", e);
        notifyEvent(() -> eventListener.onLoadError(eventSourceId, e));
    }
}
