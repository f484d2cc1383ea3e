package com.amazon.alexamediaplayer.runtime;

/**
 * Callback from the media service back to AMP.
 */
public interface IMediaServiceCallback {

    /**
     * Notifies AMP to remove its presentation session data.
     */
    void removePresentationSessionData();

    /**
     * Returns the name of the now playing launcher player.
     */
    String getNowPlayingLauncherPlayerName();
}
