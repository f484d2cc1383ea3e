/*
 * Hands out the one server given at construction: create ignores its port argument and returns
 * that same instance on every call.
 */
package com.amazon.spotify.mediabrowserservice;

public class SpotifyESDKAdapterServerFactory implements ISpotifyServerFactory {

    private final ISpotifyServer server;

    public SpotifyESDKAdapterServerFactory(ISpotifyServer server) {
        this.server = server;
    }

    @Override
    public ISpotifyServer create(int port) {
        return server;
    }
}
