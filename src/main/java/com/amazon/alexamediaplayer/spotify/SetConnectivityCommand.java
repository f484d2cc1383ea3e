/*
 * Passes the given connection type to the SDK's connectivity call and returns its result; it is
 * built with a null recorder.
 */
package com.amazon.alexamediaplayer.spotify;

/**
 * Set Connectivity Command
 */
class SetConnectivityCommand extends SpotifyCommand {
    private final ConnectionType connectionType;

    SetConnectivityCommand(ConnectionType connectionType) {
        super(null);
        this.connectionType = connectionType;
    }

    @Override
    public Boolean call() {
        return sdk.connectionSetConnectivity(connectionType);
    }
}
