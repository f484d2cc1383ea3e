package com.amazon.alexamediaplayer.playback.loadcontrol;

import com.google.android.exoplayer.ExoPlayer;

/**
 * A rule for whether an ExoPlayer may load more media.
 */
public interface LoadPolicy {
    void register(ExoPlayer exoPlayer);

    /**
     * After this, the player is no longer among those the policy works with.
     */
    void unregister(ExoPlayer exoPlayer);

    /**
     * Reports the loading state apart from update, which passes it too.
     */
    void setCurrentlyLoading(ExoPlayer exoPlayer, boolean isLoading);

    /**
     * @return true if the player may keep loading
     */
    boolean update(ExoPlayer exoPlayer, long playbackPositionUs, long nextLoadPositionUs, boolean loading);
}
