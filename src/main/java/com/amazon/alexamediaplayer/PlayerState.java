package com.amazon.alexamediaplayer;

/**
 * The state of the player as a whole, worked out from the state of its current track.
 */
public enum PlayerState {
    IDLE,
    PLAYING,
    BUFFERING,
    STOPPED;

    /**
     * @return true while the player is playing or buffering to play
     */
    public static boolean isActiveState(PlayerState playerState) {
        // IDLE, STOPPED and a null state all count as inactive.
        return playerState == PLAYING || playerState == BUFFERING;
    }
}
