package com.amazon.alexamediaplayer.wholehomeaudio;

import android.util.Log;

import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioClientFactory;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.WHATrackInfoUtil;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

/**
 * When playback switches from a whole home audio track of one client (device interface) to a
 * track of another, the cluster's playback for the earlier client is stopped, so the cluster does
 * not go on playing what this device has left.
 */
public class WHAInterfaceSwitchHandler implements TrackStateChangeListener {
    private static final String TAG = AMPLogger.tagForClass(WHAInterfaceSwitchHandler.class);

    private final WholeHomeAudioServiceClient mWhaClient;
    private String mWhaClusterId;
    private String mWhaClientId;

    public WHAInterfaceSwitchHandler() {
        this(WholeHomeAudioClientFactory.getInstance().getWHAClient());
    }

    WHAInterfaceSwitchHandler(WholeHomeAudioServiceClient whaClient) {
        mWhaClient = whaClient;
    }

    @Override
    public void onTrackStateChange(TrackState newState, TrackState previousState, StateBag stateBag) {
        final TrackInfo trackInfo = stateBag.getTrackInfo();
        // Only a move into PLAYING with a track counts. Other states keep the remembered client
        // and cluster.
        if (newState != TrackState.PLAYING || trackInfo == null) {
            return;
        }
        final String clientId = WHATrackInfoUtil.getClientId(trackInfo);
        // A change to a different client, including a track with no client id, stops the earlier
        // client's playback on the cluster it was playing on.
        if (mWhaClientId != null && !mWhaClientId.equals(clientId)) {
            Log.i(TAG, String.format("Playback switched from client [%s] to [%s]; stopping cluster [%s]",
                    mWhaClientId, clientId, mWhaClusterId));
            mWhaClient.stopClientPlayback(mWhaClusterId, mWhaClientId);
        }
        // Only a cluster track is remembered. A track without cluster info clears the memory, so
        // switching away from it later stops nothing.
        if (trackInfo.getClusterInfo() != null) {
            mWhaClusterId = trackInfo.getClusterInfo().getClusterId();
            mWhaClientId = clientId;
        } else {
            mWhaClusterId = null;
            mWhaClientId = null;
        }
    }
}
