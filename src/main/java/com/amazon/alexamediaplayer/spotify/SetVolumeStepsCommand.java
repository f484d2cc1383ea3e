package com.amazon.alexamediaplayer.spotify;

/**
 * Sets how many volume steps Spotify may change the volume in; none turns Spotify volume changes off.
 */
class SetVolumeStepsCommand extends SpotifyCommand {
    private final long volumeSteps;

    SetVolumeStepsCommand(long volumeSteps) {
        super(null);
        this.volumeSteps = volumeSteps;
    }

    @Override
    public Boolean call() {
        // Passed on as given; this command checks no range.
        return sdk.setVolumeSteps(volumeSteps);
    }
}
