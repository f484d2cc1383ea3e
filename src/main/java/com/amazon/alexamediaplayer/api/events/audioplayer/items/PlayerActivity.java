package com.amazon.alexamediaplayer.api.events.audioplayer.items;

/**
 * What the AudioPlayer is doing, as reported in its playback state.
 */
public enum PlayerActivity {
    /**
     * Declaration order fixes ordinal() and compareTo, so reordering the values changes both.
     */
    IDLE,
    PLAYING,
    PAUSED,
    STOPPED
}
