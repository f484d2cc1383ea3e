package com.google.android.exoplayer.ext.ffmpeg;

import com.google.android.exoplayer.ext.exo2adapter.LibraryLoader;
import com.google.android.exoplayer.util.MimeTypes;
import com.google.android.exoplayer.util.Util;

/**
 * The native FFmpeg libraries: whether they load, and which formats they decode.
 */
final class FfmpegLibrary {

    private static final LibraryLoader LOADER =
            new LibraryLoader("avutil", "swresample", "avcodec", "ffmpeg");

    private FfmpegLibrary() {
    }

    /** Whether the native libraries loaded; a failed load is logged by the loader. */
    static boolean isAvailable() {
        // A link error counts as unavailable instead of propagating.
        try {
            return LOADER.isAvailable();
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    static boolean supportsFormat(String mimeType, int pcmEncoding) {
        // Checked first, because ffmpegHasDecoder is native and needs the libraries loaded.
        if (!isAvailable()) {
            return false;
        }
        String codecName = getCodecName(mimeType, pcmEncoding);
        // Needs both a name mapping here and a positive answer from the native library.
        return codecName != null && ffmpegHasDecoder(codecName);
    }

    /** The FFmpeg decoder name for a sample MIME type, or null when there is none. */
    static String getCodecName(String mimeType, int pcmEncoding) {
        // A switch on a null String throws NullPointerException, so null is handled before it.
        if (mimeType == null) {
            return null;
        }
        switch (mimeType) {
            case MimeTypes.AUDIO_AAC:
                return "aac";
            case MimeTypes.AUDIO_MPEG:
                return "mp3";
            case MimeTypes.AUDIO_AC3:
                return "ac3";
            case MimeTypes.AUDIO_E_AC3:
                return "eac3";
            case MimeTypes.AUDIO_VORBIS:
                return "vorbis";
            case MimeTypes.AUDIO_OPUS:
                return "opus";
            case MimeTypes.AUDIO_FLAC:
                return "flac";
            // No MimeTypes constant is used here, so this literal must match the sample MIME type
            // exactly.
            case "audio/mpeg-h":
                return "mpegh_3d_audio";
            case MimeTypes.AUDIO_RAW:
                // Raw PCM is handled only for 24-bit and 32-bit encodings, mapped to the
                // little-endian decoders. Any other encoding, 16-bit included, gives null.
                return pcmEncoding == Util.ENCODING_PCM_24BIT ? "pcm_s24le"
                        : pcmEncoding == Util.ENCODING_PCM_32BIT ? "pcm_s32le" : null;
            default:
                return null;
        }
    }

    private static native boolean ffmpegHasDecoder(String codecName);
}
