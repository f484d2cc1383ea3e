package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

/**
 * What kind of content a player info card is shown for, when that changes how it is drawn.
 */
public enum PlaybackSource {
    /**
     * Only these two kinds are named here.
     */
    FLASH_BRIEFING,
    MESSAGING
}
