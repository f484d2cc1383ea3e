/*
 * Pauses the SDK. In WHA mode it first stops the players of the current WHA cluster under the
 * Spotify client id.
 */
package com.amazon.alexamediaplayer.spotify;

import android.text.TextUtils;

import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioClientFactory;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

/**
 * Pause Command
 */
class PauseCommand extends SpotifyCommand {

    final private boolean isWhaMode;
    /**
     * Fetched from the factory singleton when the command is created; setWhaClient can replace it
     * before call runs.
     */
    private WholeHomeAudioServiceClient whaClient = WholeHomeAudioClientFactory.getInstance().getWHAClient();

    PauseCommand(final boolean isWhaMode) {
        super(null);
        this.isWhaMode = isWhaMode;
    }

    void setWhaClient(final WholeHomeAudioServiceClient whaClient) {
        this.whaClient = whaClient;
    }

    @Override
    public Boolean call() {
        // The cluster stop is skipped when not in WHA mode or when the client reports a null or
        // empty cluster id; sdk.pause runs in every case.
        if (isWhaMode && !TextUtils.isEmpty(whaClient.getClusterId())) {
            whaClient.stopPlayers(whaClient.getClusterId(), "CLIENT_ID_SPOTIFY");
        }
        return sdk.pause();
    }
}
