package com.amazon.spotify.mediabrowserservice;

/**
 * A factory for ISpotifyServer.
 */
public interface ISpotifyServerFactory {
    /**
     * Factory method to create an ISpotifyServer.
     *
     * @param webappPort the port for the server
     * @return the new server
     */
    ISpotifyServer create(int webappPort);
}
