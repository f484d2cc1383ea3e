// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): chooses which format the next chunk
// of an adaptive track is loaded in.
package com.google.android.exoplayer.chunk;

import java.util.List;

public interface FormatEvaluator {

    /** The evaluator's choice; kept by the chunk source between evaluations. */
    final class Evaluation {

        /** How many of the queued chunks to keep; the rest are discarded. */
        public int queueSize;
        public int trigger = MediaChunk.TRIGGER_INITIAL;
        public Format format;
    }

    void enable();

    void disable();

    /**
     * @param queue the chunks loaded (or loading) ahead of the playback position.
     * @param formats the track's formats, in the chunk source's order.
     */
    void evaluate(List<? extends MediaChunk> queue, long playbackPositionUs, Format[] formats,
            Evaluation evaluation);
}
