// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): recognises a container format from
// the first bytes of a stream and describes its one audio track. The format's bitrate maps byte
// offsets to media time, which is all the stand-in needs, since nothing is decoded.
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.MediaFormatHolder;

/**
 * Unlike ExoPlayer 1.x, whose Extractor sniffs an ExtractorInput to a boolean and then reads
 * samples.
 */
public interface Extractor {

    /** The bytes are not in this extractor's format. */
    long RESULT_NOT_THIS_FORMAT = -1;
    /** More bytes are needed to tell. */
    long RESULT_NEED_MORE_DATA = -2;

    /**
     * Looks at the first {@code length} bytes of a stream {@code streamLength} bytes long (or
     * {@link com.google.android.exoplayer.C#LENGTH_UNBOUNDED}). When they are in this format, puts
     * the track's format (with its bitrate) into {@code formatHolder} and returns the offset at
     * which the media data starts; otherwise returns one of the RESULT_ values.
     */
    long sniff(byte[] data, int length, long streamLength, MediaFormatHolder formatHolder);
}
