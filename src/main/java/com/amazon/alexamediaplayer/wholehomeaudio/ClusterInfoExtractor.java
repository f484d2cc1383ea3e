/*
 * Tracks the cluster info of the current track by listening to a StateManager's track and player
 * state changes, and is the source the ClusterEnabledCommunicatorProvider reads before each
 * outgoing event. Construction registers it with both the state manager and the provider, so no
 * further wiring is needed. Each track state change takes the track's cluster info, logging when
 * it differs, and a switch to IDLE clears it. For audio-player tracks with a segment id, each
 * track state change is also submitted as an entry to the time-sequence builder client.
 */
package com.amazon.alexamediaplayer.wholehomeaudio;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.PlayerStateChangeListener;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PriorityProvider;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;

import java.util.Objects;

/**
 * Fetches cluster-related info from the StateManager's track info and provides it to the
 * cluster-enabled communicator provider.
 */
public class ClusterInfoExtractor implements PlayerStateChangeListener, TrackStateChangeListener, PriorityProvider {

    /**
     * Name, metadata key and actor of the entries submitted on track state changes;
     * package-private so the same package can refer to them.
     */
    static final String TSB_INSTANCE_TRACK_STATE_CHANGE = "trackStateChange";

    static final String TSB_METADATA_KEY_TRACK_STATE = "trackState";

    static final String TSB_ACTOR_NAME = "AMP.MRMClusterInfoObserver";

    private static final String TAG = AMPLogger.tagForClass(ClusterInfoExtractor.class);

    private final TimeSequenceBuilderClient timeSequenceBuilderClient;
    /**
     * Null until the first track state change, and reset to null whenever the player goes IDLE.
     */
    private ClusterInfo mCurrentClusterInfo = null;

    /**
     * Constructor
     * @param stateManager the StateManager to grab the cluster info
     * @param communicatorProvider the communicator provider to set this as the cluster info extractor
     * @param timeSequenceBuilderClient the client that receives track state change entries
     */
    public ClusterInfoExtractor(StateManager stateManager, ClusterEnabledCommunicatorProvider communicatorProvider,
                                TimeSequenceBuilderClient timeSequenceBuilderClient) {
        // Registers for both callback kinds; from the next line on, the provider's sends read
        // their cluster info from this extractor.
        stateManager.addTrackStateChangeListener(this);
        stateManager.addPlayerStateChangeListener(this);

        communicatorProvider.setClusterInfoExtractor(this);
        
        this.timeSequenceBuilderClient = timeSequenceBuilderClient;
    }

    @Override
    public void onTrackStateChange(TrackState newTrackState, TrackState oldTrackState, StateBag stateBag) {
        ClusterInfo newClusterInfo = stateBag.getTrackInfo().getClusterInfo();
        // Objects.equals covers null on either side: null to null neither logs nor assigns, while
        // a null replacing a value is logged and stored.
        if (!Objects.equals(newClusterInfo, mCurrentClusterInfo)) {
            Log.d(TAG, String.format("WHA info changed: %s", newClusterInfo));
            mCurrentClusterInfo = newClusterInfo;
        }
        
        TrackInfo trackInfo = stateBag.getTrackInfo();
        // Only AudioPlayerTrackInfo carries a segment id, so other track types submit no entry.
        if (trackInfo instanceof AudioPlayerTrackInfo) {
            AudioPlayerTrackInfo apti = (AudioPlayerTrackInfo)trackInfo;

            // TextUtils.isEmpty is true for both null and "", so neither produces an entry.
            if (!TextUtils.isEmpty(apti.getSegmentId())) {
                // The entry records the new track state's toString under the trackState metadata
                // key, tied to the track's segment id.
                timeSequenceBuilderClient.submitEntry((new TimeSequenceInstanceEntry.Builder())
                        .name(TSB_INSTANCE_TRACK_STATE_CHANGE).actor(TSB_ACTOR_NAME).segmentId(apti.getSegmentId())
                        .withMetadata(TSB_METADATA_KEY_TRACK_STATE, newTrackState.toString())
                        .build());
            }
        }
    }

    @Override
    public void onPlayerStateChanged(PlayerState newPlayerState, PlayerState oldPlayerState, StateBag stateBag) {
        // Only IDLE clears the info; every other transition keeps it until the next track state
        // change replaces it.
        if (newPlayerState == PlayerState.IDLE) {
            Log.d(TAG, "PlayerState changed to IDLE, set currentClusterInfo to null.");
            mCurrentClusterInfo = null;
        }
    }

    /**
     * Get the most recent cluster info acquired from the track info
     *
     * @return the cluster info
     */
    public ClusterInfo getCurrentClusterInfo() {
        return mCurrentClusterInfo;
    }

    @Override
    public int providePriority() {
        // Returns the same fixed priority, 4, on every call.
        return 4;
    }
}
