/*
 * Requests player info for the current Spotify track when a track-change, shuffle, repeat, play or
 * seek event arrives. onEvent decides from the event's track and the SpotifyMode whether to act.
 * fetchMetadata then builds an AudioItem that carries only the track's media id and sends it
 * inside a GetPlayerInfoEvent through the IGetPlayerInfoEventCommunicator. Which of these events
 * arrived does not change what is sent.
 */
package com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners;

import android.util.Log;

import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioItem;
import com.amazon.alexamediaplayer.api.communicator.IGetPlayerInfoEventCommunicator;
import com.amazon.alexamediaplayer.api.events.playerinfo.GetPlayerInfoEvent;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.spotify.SpotifyMode;
import com.amazon.alexamediaplayer.spotify.SpotifyTrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PriorityProvider;
import com.amazon.androidlogutil.LogUtil;

import java.util.ArrayList;
import java.util.EnumSet;

public class MetadataUpdated implements SpotifyEventListener, PriorityProvider {
    private static final String TAG = AMPLogger.tagForClass(MetadataUpdated.class);

    private final IGetPlayerInfoEventCommunicator communicator;
    private final StateManager stateManager;
    private final SpotifyMode mode;

    public MetadataUpdated(
            final IGetPlayerInfoEventCommunicator communicator,
            final StateManager stateManager,
            final SpotifyMode mode) {
        this.communicator = communicator;
        this.stateManager = stateManager;
        this.mode = mode;
    }

    @Override
    public void onEvent(final SpotifyEvents event, final SpotifyPlaybackState state) {
        Log.v(TAG, "onEvent: " + event + " state = " + LogUtil.redact(state));

        // getTrack is called on state, so state must be non-null; a null track means nothing is
        // fetched.
        final SpotifyPlaybackState.Track track = state.getTrack();

        // Fetches when a track exists and either the mode is not a player mode or the player's
        // current track info is a SpotifyTrackInfo. For example, in player mode with a track from
        // another source loaded, the event is dropped.
        if (track != null && (!mode.isPlayer() || (stateManager.getTrackInfo() instanceof SpotifyTrackInfo))) {
            fetchMetadata(track.mMediaId);
        }
    }

    private void fetchMetadata(String mediaId) {
        Log.i(TAG, "Fetching metadata for Track ID: " + mediaId);
        // With a null communicator the fetch is only logged and nothing is sent.
        if (communicator != null) {
            // Only the id is filled in; the stream list is left empty.
            AudioItem audioItem = AudioItem.builder()
                    .audioItemId(mediaId)
                    .streams(new ArrayList<>())
                    .build();
            communicator.sendEvent(GetPlayerInfoEvent.builder().audioItem(audioItem).build());
        }
    }

    @Override
    public EnumSet<SpotifyEvents> getInterestedEvents() {
        return EnumSet.of(
                SpotifyEvents.TRACK_CHANGED,
                SpotifyEvents.SHUFFLE_OFF,
                SpotifyEvents.SHUFFLE_ON,
                SpotifyEvents.REPEAT_OFF,
                SpotifyEvents.REPEAT_ON,
                SpotifyEvents.PLAY,
                SpotifyEvents.SEEK
        );
    }

    @Override
    public int providePriority() {
        return 6;
    }
}
