package com.amazon.alexamediaplayer;

/**
 * Carries player volume requests made on the {@link VolumeController} to the player.
 */
class PlayerVolumeRequestListener {
    private AlexaMediaPlayer mAlexaMediaPlayer;

    void setAlexaMediaPlayer(AlexaMediaPlayer alexaMediaPlayer) {
        mAlexaMediaPlayer = alexaMediaPlayer;
    }

    void onPlayerVolumeRequested(float volume) {
        // A request that arrives while no player is set, or after it was set to null, is dropped.
        if (mAlexaMediaPlayer != null) {
            mAlexaMediaPlayer.setPlayerVolume(volume);
        }
    }
}
