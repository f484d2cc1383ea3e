package com.amazon.alexa.mediabrowserservice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.RatingCompat;

import com.amazon.whad.api.ClusterData;

/**
 * Playback contract driven by the media session; implementations receive transport controls and
 * device events.
 */
public interface MediaSessionPlayer {

    /**
     * Coarse player state independent of the platform PlaybackStateCompat values.
     */
    enum PlayerState {
        IDLE,
        PLAYING,
        BUFFERING,
        STOPPED
    }
    /**
     * Called when the player is created.
     */
    void onCreate();

    /**
     * Called when the player is destroyed.
     */
    void onDestroy();

    /**
     * Prepare the given uri for playback.
     */
    void prepareUri(Uri uri, Bundle bundle);


    /**
     * Play the given uri item
     */
    void playUri(Uri uri, Bundle bundle);

    /**
     * Plays the item identified by the given media id.
     */
    void playMediaId(String mediaId, Bundle bundle);

    /**
     * Continue playing
     */
    void play();


    /**
     * Sets the Rating on the currently playing song
     *
     * @param rating A star value
     */
    void setRating(RatingCompat rating);

    /**
     * Pauses playback.
     *
     * @param isPauseForSkip whether the pause is part of a skip
     */
    void pause(boolean isPauseForSkip);

    /**
     * Stops playback.
     */
    void whaStop(Intent cancelIntent);

    /**
     *
     * Seeks forward and backward by offset duration
     *
     */
    default void seekFromCurrentPosition(long offset, boolean forward){};

    /**
     *
     * Seeks to a provided user input position
     */
    void seekTo(long pos);


    /**
     * Skips to the next song
     */
    void next();

    /**
     * Skips to the previous song
     */
    void previous();

    /**
     * Returns the data of the active cluster.
     */
    ClusterData getActiveClusterData();


    /**
     * Responds to a change of the repeat mode.
     *
     * @param repeatMode the new repeat mode
     */
    void setRepeatMode(int repeatMode);

    /**
     * Responds to a change of the shuffle mode.
     *
     * @param shuffleMode the new shuffle mode
     */
    void setShuffleMode(int shuffleMode);

    /**
     * Used to notify the player about a device name change
     */
    void onDeviceNameChange(final String deviceName);

    /**
     * Notifies the media player about connectivity changes.
     */
    void handleAlexaConnectivity(boolean isConnected);

    /**
     * Execute a custom action.
     */
    void doCustomAction(final String action, final Bundle extras);
}
