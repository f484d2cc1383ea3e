/*
 * Claims content focus for the Spotify device interface when Spotify reports playback.
 * getInterestedEvents offers PLAY, TRACK_CHANGED and SEEK. onEvent does not check which event
 * arrived; it sets focus only when the reported state is playing and a communicator was supplied.
 * A null communicator turns every event into a log line only.
 */
package com.amazon.alexamediaplayer.avscomponent.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.api.communicator.IDeviceStateCommunicator;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners.SpotifyEventListener;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PriorityProvider;

import java.util.EnumSet;

@Deprecated
public class SpotifyContentFocusRequestor implements SpotifyEventListener, PriorityProvider {
    private static final DeviceInterface DEVICE_INTERFACE = DeviceInterface.Factory.createSpotifyDeviceInterface();
    private static final String TAG = AMPLogger.tagForClass(SpotifyContentFocusRequestor.class);


    static final EnumSet<SpotifyEvents> INTERESTED_EVENTS = EnumSet.of(
            SpotifyEvents.PLAY,
            SpotifyEvents.TRACK_CHANGED,
            SpotifyEvents.SEEK
    );

    private final IDeviceStateCommunicator mCommunicator;

    public SpotifyContentFocusRequestor(IDeviceStateCommunicator communicator) {
        mCommunicator = communicator;
    }


    @Override
    public void onEvent(SpotifyEvents event, SpotifyPlaybackState state) {
        // Logged on every event, even when focus is then not requested because nothing is playing.
        Log.d(TAG, "Acquiring content focus for Spotify");
        if (mCommunicator != null && state.mPlaying) {
            mCommunicator.setContentFocus(DEVICE_INTERFACE.getName());
        }
    }

    @Override
    public EnumSet<SpotifyEvents> getInterestedEvents() {
        return INTERESTED_EVENTS;
    }

    @Override
    public int providePriority() {
        return 4;
    }
}
