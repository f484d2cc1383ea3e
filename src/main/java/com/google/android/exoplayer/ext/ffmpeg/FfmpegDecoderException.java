package com.google.android.exoplayer.ext.ffmpeg;

import com.google.android.exoplayer.ext.exo2adapter.ExtensionDecoderException;

/**
 * Thrown when the FFmpeg decoder cannot be created or fails to decode.
 */
public final class FfmpegDecoderException extends ExtensionDecoderException {

    /**
     * Package-private, so only classes in this package create it.
     */
    FfmpegDecoderException(String message) {
        super(message);
    }
}
