/*
 * Mutable holder pairing a client id with a playback state name, with no JSON annotations; the
 * getters and setters read and replace the package-visible fields.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.models;

public class ExtensionClientContext {
    int clientId;
    String playbackStateName;

    public String getPlaybackStateName() {
        return this.playbackStateName;
    }

    public void setPlaybackStateName(String stateName) {
        this.playbackStateName = stateName;
    }

    public int getClientId() {
        return this.clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }
}
