package com.amazon.alexaclientsdk.avscommon.avs;

/**
 * Activity of a player as reported to its observers and media session.
 */
public enum PlayerActivity {
    /**
     * Passed with a PlayerContext to MediaSessionInterface.reportPlaybackState.
     */
    IDLE,
    PLAYING,
    STOPPED,
    PAUSED,
    BUFFER_UNDERRUN,
    FINISHED
}
