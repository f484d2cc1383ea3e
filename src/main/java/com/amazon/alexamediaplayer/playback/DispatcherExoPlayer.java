package com.amazon.alexamediaplayer.playback;

import com.google.android.exoplayer.ExoPlayer;

/**
 * The view of an {@link InternalPlayer}'s ExoPlayer that its dispatcher drives. The dispatcher
 * works on the ExoPlayer itself, apart from the InternalPlayer, whose playback calls go through
 * the dispatcher.
 */
public class DispatcherExoPlayer extends ProxyingExoPlayer {
    public DispatcherExoPlayer(ExoPlayer exoPlayer) {
        // Changes no call; every call reaches the given ExoPlayer unchanged.
        super(exoPlayer);
    }
}
