package com.amazon.alexamediaplayer.exceptions;

import com.amazon.alexamediaplayer.TrackInfo;

/**
 * A failure of one track, which is kept with it so that the error can be reported for that track.
 */
public class TrackInfoException extends Exception {
    /**
     * Final, and set by both constructors; either one takes a null track.
     */
    private final TrackInfo mTrackInfo;

    public TrackInfoException(String detailMessage, TrackInfo trackInfo) {
        super(detailMessage);
        mTrackInfo = trackInfo;
    }

    /**
     * The message comes from the cause, as Exception(Throwable) makes it.
     */
    public TrackInfoException(Throwable cause, TrackInfo trackInfo) {
        super(cause);
        mTrackInfo = trackInfo;
    }

    /**
     * @return the track that failed, or null when it is not known
     */
    public TrackInfo getTrackInfo() {
        return mTrackInfo;
    }
}
