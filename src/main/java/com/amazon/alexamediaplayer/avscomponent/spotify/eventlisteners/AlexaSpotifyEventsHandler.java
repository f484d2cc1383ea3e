/*
 * Relays Spotify playback events outward: each event it subscribes to is wrapped in a SpotifyEvent
 * whose type is that event, then handed with the unchanged playback state to the
 * ISpotifyCommunicator given at construction. It holds no state beyond that communicator, so calls
 * are independent and events go out in the order onEvent is invoked.
 */
package com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners;

import android.util.Log;

import com.amazon.alexamediaplayer.api.communicator.ISpotifyCommunicator;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvent;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PriorityProvider;

import java.util.EnumSet;

public class AlexaSpotifyEventsHandler implements SpotifyEventListener, PriorityProvider {
    private static final String TAG = AMPLogger.tagForClass(AlexaSpotifyEventsHandler.class);
    private final ISpotifyCommunicator mCommunicator;

    public AlexaSpotifyEventsHandler(ISpotifyCommunicator communicator) {
        mCommunicator = communicator;
    }

    @Override
    public void onEvent(SpotifyEvents event, SpotifyPlaybackState state) {
        Log.i(TAG, "sending spotify event: " + event);
        mCommunicator.sendEvent(SpotifyEvent.builder().spotifyEventType(event).build(), state);
    }

    @Override
    public EnumSet<SpotifyEvents> getInterestedEvents() {
        // Covers session, transport, shuffle, repeat and audio-delivery events; VOLUME_CHANGED and
        // SEEK are absent, so this listener never relays them.
        return EnumSet.of(
                SpotifyEvents.LOGGED_IN,
                SpotifyEvents.LOGGED_OUT,
                SpotifyEvents.DISCONNECT,
                SpotifyEvents.PLAY,
                SpotifyEvents.PAUSE,
                SpotifyEvents.TRACK_CHANGED,
                SpotifyEvents.NEXT,
                SpotifyEvents.PREVIOUS,
                SpotifyEvents.SHUFFLE_ON,
                SpotifyEvents.SHUFFLE_OFF,
                SpotifyEvents.REPEAT_ON,
                SpotifyEvents.REPEAT_OFF,
                SpotifyEvents.BECAME_ACTIVE,
                SpotifyEvents.BECAME_INACTIVE,
                SpotifyEvents.AUDIO_FLUSH,
                SpotifyEvents.AUDIO_DELIVERY_DONE,
                SpotifyEvents.CONNECT_LOGIN,
                SpotifyEvents.METADATA_CHANGED
        );
    }

    @Override
    public int providePriority() {
        // Fixed value for PriorityProvider; MetadataUpdated returns 6.
        return 5;
    }
}
