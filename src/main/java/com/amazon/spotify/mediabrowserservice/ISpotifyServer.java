/*
 * Declares a server that starts (possibly throwing IOException), stops, reports its port and
 * liveness.
 */
package com.amazon.spotify.mediabrowserservice;

import java.io.IOException;

public interface ISpotifyServer {
    void start() throws IOException;

    void stop();

    int getPort();

    boolean isServerAlive();
}
