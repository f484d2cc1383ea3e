/*
 * Converts between the single supported stream format, MPEG, and its text form. toString gives the
 * MIME text, and getValue maps text back to the constant.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

/**
 * Represents the stream formats that are used by the Alexa AudioPlayer.
 */
public enum StreamFormat {
    MPEG("audio/mpeg");

    public static final String AUDIO_MPEG_1X = "AUDIO_MPEG";

    private final String mText;

    StreamFormat(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return mText;
    }

    public static StreamFormat getValue(String text) {
        // Either "audio/mpeg" or "AUDIO_MPEG" yields MPEG; any other text, null included, throws
        // IllegalArgumentException.
        if (MPEG.toString().equals(text) || AUDIO_MPEG_1X.equals(text)) {
            return MPEG;
        } else {
            throw new IllegalArgumentException("Unexpected value: " + text);
        }
    }

}
