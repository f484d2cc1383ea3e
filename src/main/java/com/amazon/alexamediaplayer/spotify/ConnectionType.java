/*
 * Network connection kinds, each paired with a fixed integer code returned by getConnectionType.
 */
package com.amazon.alexamediaplayer.spotify;

enum ConnectionType {
    NONE(0),
    WIRED(1),
    WIRELESS(2),
    MOBILE(3);

    private final int connectionType;

    public int getConnectionType() {
        return connectionType;
    }

    ConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }
}
