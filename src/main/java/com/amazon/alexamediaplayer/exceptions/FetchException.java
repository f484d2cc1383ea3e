package com.amazon.alexamediaplayer.exceptions;

import com.amazon.alexamediaplayer.TrackInfo;

import java.io.IOException;

/**
 * The content of a track could not be fetched; the cause is the I/O failure.
 */
public class FetchException extends TrackInfoException {

    /**
     * The I/O failure is kept as the cause, so its message and stack are reported with the track.
     */
    public FetchException(IOException cause, TrackInfo trackInfo) {
        super(cause, trackInfo);
    }
}
