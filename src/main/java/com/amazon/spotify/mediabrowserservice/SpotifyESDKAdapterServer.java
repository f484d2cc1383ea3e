/*
 * Adapts the SDK's Spotify adapter to the ISpotifyServer contract. start and stop toggle the
 * adapter's discoverable mode and a local alive flag, while the port is read from the adapter on
 * each call.
 */
package com.amazon.spotify.mediabrowserservice;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.capabilityagents.externalmediaplayer.spotify.SpotifyESDKAdapter;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.io.IOException;

public class SpotifyESDKAdapterServer implements ISpotifyServer {

    private static final NiceLogger LOGGER = Logger.forClass(SpotifyESDKAdapterServer.class);
    private SpotifyESDKAdapter spotifyEsdkAdapter;
    /**
     * Tracks only this object's start and stop calls, not the adapter's real state; it is set
     * after the adapter call returns.
     */
    private boolean isServerAlive = false;

    public SpotifyESDKAdapterServer(SpotifyESDKAdapter spotifyEsdkAdapter) {
        this.spotifyEsdkAdapter = spotifyEsdkAdapter;
    }

    @Override
    public void start() throws IOException {
        LOGGER.i("SpotifyESDKAdapterServer : start");
        spotifyEsdkAdapter.handleSetDiscoverable(true, -1);
        isServerAlive = true;
    }

    @Override
    public void stop() {
        LOGGER.i("SpotifyESDKAdapterServer : stop");
        spotifyEsdkAdapter.handleSetDiscoverable(false, -1);
        isServerAlive = false;
    }

    @Override
    public int getPort() {
        return spotifyEsdkAdapter.getServerPort();
    }

    @Override
    public boolean isServerAlive() {
        return isServerAlive;
    }
}
