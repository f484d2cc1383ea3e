package com.amazon.libretto.nowplaying.presentation;

public enum MediaControlsAction {
    /**
     * Always shows the controls
     */
    SHOW,
    /**
     * Makes no changes to the current visibility state or timer
     */
    KEEP,
    /**
     * Dismisses the controls
     */
    DISMISS,
    /**
     * Dismiss the controls as soon as possible (current touch event)
     */
    DISMISS_IMMEDIATE,
    /**
     * No change requested.
     */
    NONE
}
