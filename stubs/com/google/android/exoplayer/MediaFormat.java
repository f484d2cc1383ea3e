// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): the format of a track's samples.
package com.google.android.exoplayer;

import java.util.Collections;
import java.util.List;

/**
 * Unlike ExoPlayer's MediaFormat, this stub has no video fields such as width or height and does
 * not override equals or hashCode, so formats with equal fields still compare unequal.
 */
public final class MediaFormat {

    public static final int NO_VALUE = -1;

    /** Subsample offsets are relative to each sample's own time. */
    public static final long OFFSET_SAMPLE_RELATIVE = Long.MAX_VALUE;

    public final String trackId;
    public final String mimeType;
    public final int bitrate;
    public final int maxInputSize;
    public final long durationUs;
    public final int channelCount;
    public final int sampleRate;
    public final List<byte[]> initializationData;
    public final String language;
    public final int pcmEncoding;
    public final long subsampleOffsetUs;

    public static MediaFormat createAudioFormat(String trackId, String mimeType, int bitrate,
            int maxInputSize, long durationUs, int channelCount, int sampleRate,
            List<byte[]> initializationData, String language, int pcmEncoding) {
        return new MediaFormat(trackId, mimeType, bitrate, maxInputSize, durationUs, channelCount,
                sampleRate, initializationData, language, pcmEncoding, OFFSET_SAMPLE_RELATIVE);
    }

    /** A format known only by its MIME type (video and text tracks of the stand-in). */
    public static MediaFormat createFormatForMimeType(String trackId, String mimeType, int bitrate,
            long durationUs) {
        return new MediaFormat(trackId, mimeType, bitrate, NO_VALUE, durationUs, NO_VALUE, NO_VALUE,
                null, null, NO_VALUE, OFFSET_SAMPLE_RELATIVE);
    }

    private MediaFormat(String trackId, String mimeType, int bitrate, int maxInputSize,
            long durationUs, int channelCount, int sampleRate, List<byte[]> initializationData,
            String language, int pcmEncoding, long subsampleOffsetUs) {
        this.trackId = trackId;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.maxInputSize = maxInputSize;
        this.durationUs = durationUs;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.initializationData = initializationData == null
                ? Collections.<byte[]>emptyList() : initializationData;
        this.language = language;
        this.pcmEncoding = pcmEncoding;
        this.subsampleOffsetUs = subsampleOffsetUs;
    }

    public MediaFormat copyWithSubsampleOffsetUs(long subsampleOffsetUs) {
        return new MediaFormat(trackId, mimeType, bitrate, maxInputSize, durationUs, channelCount,
                sampleRate, initializationData, language, pcmEncoding, subsampleOffsetUs);
    }

    public MediaFormat copyWithDurationUs(long durationUs) {
        return new MediaFormat(trackId, mimeType, bitrate, maxInputSize, durationUs, channelCount,
                sampleRate, initializationData, language, pcmEncoding, subsampleOffsetUs);
    }

    @Override
    public String toString() {
        return "MediaFormat(" + trackId + ", " + mimeType + ", " + bitrate + ", " + maxInputSize
                + ", " + channelCount + ", " + sampleRate + ", " + language + ", " + durationUs
                + ", " + pcmEncoding + ")";
    }
}
