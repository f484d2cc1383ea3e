// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): lists the platform's decoders.
package com.google.android.exoplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

public final class MediaCodecUtil {

    public static final class DecoderQueryException extends Exception {
        DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }

    private MediaCodecUtil() {
    }

    /** The decoders for {@code mimeType} in platform order; only secure ones if {@code secure}. */
    public static List<DecoderInfo> getDecoderInfos(String mimeType, boolean secure)
            throws DecoderQueryException {
        List<DecoderInfo> decoders = new ArrayList<>();
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                // Unlike ExoPlayer, this stub keeps every matching decoder, skipping none that
                // ExoPlayer excludes as unusable on some devices.
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType) && (!secure || info.getCapabilitiesForType(type)
                            .isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback))) {
                        decoders.add(new DecoderInfo(info.getName()));
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            throw new DecoderQueryException(e);
        }
        return decoders;
    }
}
