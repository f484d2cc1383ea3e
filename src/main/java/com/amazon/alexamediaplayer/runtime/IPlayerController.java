/*
 * Callbacks a player controller receives about playback state, progress, session events and player
 * selection.
 */
package com.amazon.alexamediaplayer.runtime;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

public interface IPlayerController {
    void onPlaybackStateChanged(PlaybackStateCompat state);

    void onUpdateProgress(long duration);

    void onSessionEvent(String event);

    /**
     * Hands over the chosen player's controller and its callback.
     */
    void onPlayerSelected(MediaControllerCompat mediaControllerCompat, BaseMediaControllerCallback baseMediaControllerCallback);
}
