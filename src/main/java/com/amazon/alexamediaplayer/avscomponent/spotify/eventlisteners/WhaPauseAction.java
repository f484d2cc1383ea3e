/*
 * Carries out pause requests by asking a WholeHomeAudioServiceClient to stop the players for the
 * device id held by SpotifyDeviceDataManager. Unlike PlayerPauseAction it keeps no deferral state:
 * both setters do nothing, and performPause ignores its flag.
 */
package com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioClientFactory;
import com.amazon.alexamediaplayer.spotify.SpotifyDeviceDataManager;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.whad.api.WholeHomeAudioServiceClient;
import com.google.common.annotations.VisibleForTesting;

public class WhaPauseAction implements SpotifyNotifyPauseAction {
    private static final String TAG = AMPLogger.tagForClass(WhaPauseAction.class);

    private WholeHomeAudioServiceClient whasClient;
    private SpotifyDeviceDataManager spotifyDeviceDataManager;

    public WhaPauseAction(final SpotifyDeviceDataManager spotifyDeviceDataManager) {
        // The public constructor takes the client from WholeHomeAudioClientFactory.getInstance().
        this(WholeHomeAudioClientFactory.getInstance().getWHAClient(), spotifyDeviceDataManager);
    }

    @VisibleForTesting
    WhaPauseAction(final WholeHomeAudioServiceClient whasClient,
                     final SpotifyDeviceDataManager spotifyDeviceDataManager) {
        this.whasClient = whasClient;
        this.spotifyDeviceDataManager = spotifyDeviceDataManager;
    }

    @Override
    public void performPause(boolean deferPause) {
        Log.d(TAG, "Calling pause on players requested by Spotify");
        // TextUtils.isEmpty treats null and empty ids alike, so neither reaches stopPlayers; only
        // an error is logged.
        if(!TextUtils.isEmpty(spotifyDeviceDataManager.getDeviceId())) {
            // The device id is read again here and passed with the fixed client identifier
            // CLIENT_ID_SPOTIFY.
            whasClient.stopPlayers(spotifyDeviceDataManager.getDeviceId(), "CLIENT_ID_SPOTIFY");
        } else {
            Log.e(TAG, "attempting pause with invalid Spotify deviceId");
        }
    }

    @Override
    public void setStopPlayerAfterLastTrack(boolean stop) {

    }

    @Override
    public void setDeferPause(boolean deferPause) {

    }
}
