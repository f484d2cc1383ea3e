// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): one segment of adaptive media, with
// the span of media time it covers. The chunk sample source loads it and reads its bytes as
// samples.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.util.ArrayDeque;

/**
 * This is a concrete class that keeps its own bytes. ExoPlayer's MediaChunk is an abstract
 * subclass of Chunk.
 */
public class MediaChunk {

    public static final int TRIGGER_UNSPECIFIED = 0;
    public static final int TRIGGER_INITIAL = 1;
    public static final int TRIGGER_MANUAL = 2;
    public static final int TRIGGER_ADAPTIVE = 3;

    public final DataSource dataSource;
    public final DataSpec dataSpec;
    public final int trigger;
    public final Format format;
    public final long startTimeUs;
    public final long endTimeUs;
    /** The segment number, from which the chunk source finds the next one. */
    public final int chunkIndex;

    // Loaded data, owned by the chunk sample source.
    final ArrayDeque<byte[]> blocks = new ArrayDeque<>();
    final ArrayDeque<Integer> blockSizes = new ArrayDeque<>();
    long bytesLoaded;
    long bytesRead;
    boolean loaded;

    public MediaChunk(DataSource dataSource, DataSpec dataSpec, int trigger, Format format,
            long startTimeUs, long endTimeUs, int chunkIndex) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
        this.trigger = trigger;
        this.format = format;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.chunkIndex = chunkIndex;
    }
}
