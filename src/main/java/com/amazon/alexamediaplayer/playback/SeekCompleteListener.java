package com.amazon.alexamediaplayer.playback;

/**
 * Told when a seek has been carried out by the player.
 */
public interface SeekCompleteListener {
    /**
     * Called once the seek has been carried out, not when it is asked for.
     */
    void onSeekComplete();
}
