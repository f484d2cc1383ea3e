package com.amazon.alexamediaplayer.exceptions;

import com.amazon.alexamediaplayer.TrackInfo;

/**
 * The content of a track (a playlist) could not be parsed.
 */
public class ParseException extends TrackInfoException {

    /**
     * Only a message says what failed; no cause is kept.
     */
    public ParseException(String detailMessage, TrackInfo trackInfo) {
        super(detailMessage, trackInfo);
    }
}
