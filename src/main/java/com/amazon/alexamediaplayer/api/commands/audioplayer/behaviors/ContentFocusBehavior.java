package com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors;

/**
 * Whether playing a track acquires the content focus or clears it.
 */
public enum ContentFocusBehavior {
    /**
     * WhaPlayCommand carries this value to say how playing treats the content focus.
     */
    ACQUIRE,
    CLEAR
}
