/*
 * Holds a volume level as a command whose call hands it to sdk.updateVolume and returns that
 * result.
 */
package com.amazon.alexamediaplayer.spotify;

class UpdateVolumeCommand extends SpotifyCommand {

    final int volume;

    UpdateVolumeCommand(int volume) {
        super(null);
        this.volume = volume;
    }

    @Override
    public Boolean call() {
        return sdk.updateVolume(volume);
    }

}
