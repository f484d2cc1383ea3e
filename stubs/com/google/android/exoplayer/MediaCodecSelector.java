// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): picks the decoder for a format.
package com.google.android.exoplayer;

import com.google.android.exoplayer.util.MimeTypes;

import java.util.List;

public interface MediaCodecSelector {

    /** Takes the platform's first decoder for the type. */
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
        @Override
        public DecoderInfo getDecoderInfo(String mimeType, boolean requiresSecureDecoder)
                throws MediaCodecUtil.DecoderQueryException {
            List<DecoderInfo> infos = MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder);
            return infos.isEmpty() ? null : infos.get(0);
        }

        @Override
        public DecoderInfo getPassthroughDecoderInfo() throws MediaCodecUtil.DecoderQueryException {
            // ExoPlayer returns a fixed raw passthrough decoder instead of querying the platform.
            return getDecoderInfo(MimeTypes.AUDIO_RAW, false);
        }
    };

    /** Returns the decoder to use, or null when there is none. */
    DecoderInfo getDecoderInfo(String mimeType, boolean requiresSecureDecoder)
            throws MediaCodecUtil.DecoderQueryException;

    /** Returns the decoder that passes encoded audio through to the output, or null. */
    DecoderInfo getPassthroughDecoderInfo() throws MediaCodecUtil.DecoderQueryException;
}
