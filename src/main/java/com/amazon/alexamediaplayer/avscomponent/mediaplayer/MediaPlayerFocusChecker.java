package com.amazon.alexamediaplayer.avscomponent.mediaplayer;

import com.amazon.alexamediaplayer.StateBag;

/**
 * Tells whether a state belongs to the MediaPlayer interface.
 */
final class MediaPlayerFocusChecker {
    /**
     * Holds only a static check, so it is never instantiated.
     */
    private MediaPlayerFocusChecker() { }

    /**
     * @return true when the state's track is a MediaPlayer item
     */
    static boolean isMediaPlayerActive(StateBag stateBag) {
        // A null state, no track, or a track of another kind all give false.
        return stateBag != null && stateBag.getTrackInfo() instanceof MediaPlayerTrackInfo;
    }
}
