// Stand-in for the factory of the Spotify embedded SDK's native wrapper, which is outside code
// that cannot be had here: it makes the stand-in NativeSDKWrapper.
package com.amazon.alexamediaplayer.spotify;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;

public class NativeSDKWrapperFactory {
    public NativeSDKWrapper create(SpotifyTrackManager trackManager, SpotifyStatus spotifyStatus,
                                   CredentialsCache credentialsCache, IMetricsRecorder metricsRecorder) {
        return new NativeSDKWrapper(spotifyStatus, credentialsCache);
    }
}
