package com.amazon.alexamediaplayer.speechmodel.mediaplayer;

/**
 * What the MediaPlayer is doing, as reported in its playback state.
 */
public enum PlayerActivity {
    /**
     * STOPPED and FINISHED are separate values; nothing here maps one to the other.
     */
    IDLE,
    PLAYING,
    BUFFER_UNDERRUN,
    STOPPED,
    FINISHED
}
