package com.amazon.alexamediaplayer;

/**
 * Each TrackInfo starts IDLE. Its state changes only through setTrackState, or through
 * setClonedTrackState when a snapshot is made.
 */
public enum TrackState {

    /**
     * Default value for a TrackInfo
     */
    IDLE,

    /**
     * Set when a track is playing
     */
    PLAYING,

    /**
     * Set when a track is buffering
     */
    BUFFERING,

    /**
     * Set when a track is temporarily stopped by an entity other than the user, e.g. for ducking.
     */
    TRANSIENT_STOPPED,

    /**
     * Set when a track is stopped.
     */
    STOPPED,

    /**
     * Set when a track is finished
     */
    FINISHED,
}
