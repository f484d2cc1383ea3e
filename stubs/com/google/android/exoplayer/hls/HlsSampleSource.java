// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): the SampleSource of an HLS stream,
// the chunk sample source driven by an HlsChunkSource.
package com.google.android.exoplayer.hls;

import android.os.Handler;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.chunk.ChunkSampleSource;

public final class HlsSampleSource extends ChunkSampleSource {

    public HlsSampleSource(HlsChunkSource chunkSource, LoadControl loadControl,
            int bufferSizeContribution, Handler eventHandler, EventListener eventListener,
            int eventSourceId) {
        super(chunkSource, loadControl, bufferSizeContribution, eventHandler, eventListener,
                eventSourceId, DEFAULT_MIN_LOADABLE_RETRY_COUNT, true);
    }
}
