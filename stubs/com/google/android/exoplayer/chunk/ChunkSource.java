// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): provides the tracks of adaptive media
// and, one at a time, the chunks to load for the enabled track. Its blocking calls are made on the
// chunk sample source's loader thread.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.MediaFormat;

import java.io.IOException;
import java.util.List;

/**
 * prepare() blocks and returns nothing here. ExoPlayer's returns whether preparation is done and
 * is called again until it is.
 */
public interface ChunkSource {

    /** Loads what is needed to know the tracks (may block). */
    void prepare() throws IOException;

    int getTrackCount();

    MediaFormat getFormat(int track);

    void enable(int track);

    void disable();

    /**
     * Sets {@code out} to the next chunk to load after {@code queue} (lowering out.queueSize to
     * discard queued chunks), to end of stream, or to no chunk for now (may block).
     */
    void getChunkOperation(List<? extends MediaChunk> queue, long playbackPositionUs,
            ChunkOperationHolder out) throws IOException;
}
