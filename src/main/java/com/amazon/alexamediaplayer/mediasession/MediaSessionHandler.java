package com.amazon.alexamediaplayer.mediasession;

import android.media.session.PlaybackState;
import android.os.Bundle;

/**
 * The media session the player's state is shown on.
 */
public interface MediaSessionHandler {
    /**
     * The state is given whole, as a framework PlaybackState the caller builds.
     */
    void setPlaybackState(PlaybackState playbackState);

    /**
     * Sets one text property of the session's metadata; a null value clears it.
     */
    void setMediaMetadataProperty(String key, String value);

    void addExtras(Bundle extras);
}
