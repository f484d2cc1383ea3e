package com.amazon.alexamediaplayer.spotify;

/**
 * Tells Spotify whether this device plays for a group of speakers.
 */
class SetDeviceIsGroupCommand extends SpotifyCommand {
    private final boolean isGroup;

    SetDeviceIsGroupCommand(boolean isGroup) {
        super(null);
        this.isGroup = isGroup;
    }

    @Override
    public Boolean call() {
        // The flag is passed on unchanged; the SDK's answer is returned.
        return sdk.setDeviceIsGroup(isGroup);
    }
}
