// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): one encoding of adaptive media (a
// DASH representation or an HLS variant).
package com.google.android.exoplayer.chunk;

/**
 * There is no equals here, so formats match only by identity. ExoPlayer's Format compares by id.
 */
public final class Format {

    public final String id;
    /** The container MIME type. */
    public final String mimeType;
    public final int bitrate;
    public final int audioChannels;
    public final int audioSamplingRate;
    public final String codecs;
    public final String language;
    /** The name of the stream this encoding is, as reported in playback reports. */
    public final String streamName;
    public final int selectionPriority;

    public Format(String id, String mimeType, int bitrate, int audioChannels, int audioSamplingRate,
            String codecs, String language, String streamName, int selectionPriority) {
        this.id = id;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.audioChannels = audioChannels;
        this.audioSamplingRate = audioSamplingRate;
        this.codecs = codecs;
        this.language = language;
        this.streamName = streamName;
        this.selectionPriority = selectionPriority;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + mimeType + ", " + codecs + ", " + bitrate + " bps, "
                + audioChannels + " ch, " + audioSamplingRate + " Hz, priority "
                + selectionPriority + ")";
    }
}
