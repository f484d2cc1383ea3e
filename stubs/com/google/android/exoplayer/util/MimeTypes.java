// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): MIME type names and their mapping
// from RFC 6381 codec strings.
package com.google.android.exoplayer.util;

/**
 * Maps only the codec families tested in getMediaMimeType, so VP8, VP9 and any other codec give
 * null, while ExoPlayer maps VP8 and VP9 to video types.
 */
public final class MimeTypes {

    public static final String AUDIO_RAW = "audio/raw";
    public static final String AUDIO_MPEG = "audio/mpeg";
    public static final String AUDIO_AAC = "audio/mp4a-latm";
    public static final String AUDIO_AC3 = "audio/ac3";
    public static final String AUDIO_E_AC3 = "audio/eac3";
    public static final String AUDIO_VORBIS = "audio/vorbis";
    public static final String AUDIO_OPUS = "audio/opus";
    public static final String AUDIO_FLAC = "audio/x-flac";
    public static final String VIDEO_H264 = "video/avc";
    public static final String VIDEO_H265 = "video/hevc";
    public static final String TEXT_VTT = "text/vtt";

    private MimeTypes() {
    }

    public static boolean isAudio(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio/");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public static boolean isText(String mimeType) {
        return mimeType != null && (mimeType.startsWith("text/") || mimeType.equals("application/x-subrip"));
    }

    /** The sample MIME type for one codec of a CODECS list, or null when it is not known. */
    public static String getMediaMimeType(String codec) {
        codec = codec.trim();
        if (codec.startsWith("mp4a")) {
            // mp4a.40.34 and mp4a.6B are MPEG audio layers carried in MP4.
            return codec.equals("mp4a.40.34") || codec.equalsIgnoreCase("mp4a.6b")
                    || codec.equalsIgnoreCase("mp4a.69") ? AUDIO_MPEG : AUDIO_AAC;
        } else if (codec.startsWith("ac-3") || codec.startsWith("dac3")) {
            return AUDIO_AC3;
        } else if (codec.startsWith("ec-3") || codec.startsWith("dec3")) {
            return AUDIO_E_AC3;
        } else if (codec.equals("opus")) {
            return AUDIO_OPUS;
        } else if (codec.equals("vorbis")) {
            return AUDIO_VORBIS;
        } else if (codec.equalsIgnoreCase("flac")) {
            return AUDIO_FLAC;
        } else if (codec.equals("mp3")) {
            return AUDIO_MPEG;
        } else if (codec.startsWith("avc1") || codec.startsWith("avc3")) {
            return VIDEO_H264;
        } else if (codec.startsWith("hev1") || codec.startsWith("hvc1")) {
            return VIDEO_H265;
        } else if (codec.equals("wvtt")) {
            return TEXT_VTT;
        }
        return null;
    }
}
