package com.amazon.alexamediaplayer.spotify;

/**
 * Sets the name this device is shown under in Spotify.
 */
class SetDisplayNameCommand extends SpotifyCommand {
    private final String displayName;

    SetDisplayNameCommand(String displayName) {
        super(null);
        this.displayName = displayName;
    }

    @Override
    public Boolean call() {
        // The name is passed on as given; no check for null or empty here.
        return sdk.setDisplayName(displayName);
    }
}
