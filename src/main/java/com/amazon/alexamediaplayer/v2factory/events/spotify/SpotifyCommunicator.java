/*
 * Sends Spotify events to the cloud through the synchronized SIM client and keeps the Spotify
 * device context up to date. It remembers the last translated event type and the last known
 * Spotify state. sendEvent records the new type, passes any supplied state through
 * onPlaybackStateChanged, builds an event from the remembered values, adds cluster info and sends
 * it with a per-type retry count. onPlaybackStateChanged writes the resulting payload as device
 * context, either to the whole-home audio client or directly to SIM, and removes the context when
 * there is no payload.
 */
package com.amazon.alexamediaplayer.v2factory.events.spotify;

import amazon.speech.model.Event;
import amazon.speech.model.PayloadDeviceContext;
import amazon.speech.simclient.Header;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.content.Context;

import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.api.communicator.ISpotifyCommunicator;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyEvent;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyState;
import com.amazon.alexamediaplayer.v2factory.FactoryLogger;
import com.amazon.alexamediaplayer.v2factory.events.AlexaTypesSpotifyEventTranslator;
import com.amazon.alexamediaplayer.v2factory.events.wholehomeaudio.ClusterInfoHelper;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

import java.util.EnumSet;

/**
 * ISpotifyCommunicator implementation for Spotify.
 */
public class SpotifyCommunicator implements ISpotifyCommunicator {
    private static final NiceLogger LOGGER = FactoryLogger.forClass(SpotifyCommunicator.class);
    /**
     * Only these two event types are sent with retries (three); every other type gets none.
     */
    private static final EnumSet<SpotifyEvents> sRetryableEventTypes = EnumSet.of(SpotifyEvents.UPDATE, SpotifyEvents.REQUEST_LOGIN);

    private final ISynchronizedSimClient mSyncSimClient;
    private final WholeHomeAudioServiceClient mWhasClient;

    private final ClusterInfoHelper mClusterInfoHelper;
    /**
     * Starts as an empty built state, so a device context payload can be built before any state
     * has translated successfully.
     */
    SpotifyState mLastSpotifyState = new SpotifyState.Builder().build();
    /**
     * Null until the first event type translates in sendEvent; device context built before then
     * carries a null type.
     */
    SpotifyEvent.EventType mLastSpotifyEventType;

    public SpotifyCommunicator(final ISynchronizedSimClient syncSimClient) {
        this(syncSimClient, (WholeHomeAudioServiceClient) null);
    }

    public SpotifyCommunicator(final ISynchronizedSimClient syncSimClient, WholeHomeAudioServiceClient whasClient) {
        this(syncSimClient, whasClient, new ClusterInfoHelper());
    }

    public SpotifyCommunicator(final ISynchronizedSimClient syncSimClient, WholeHomeAudioServiceClient whasClient,
                               Context context) {
        // A non-null context requires a non-null whasClient, which is initialized here with that
        // context.
        this(syncSimClient, whasClient);
        if (context != null) {
            whasClient.initialize(context);
        }
    }

    public SpotifyCommunicator(final ISynchronizedSimClient syncSimClient, WholeHomeAudioServiceClient whasClient,
                        ClusterInfoHelper clusterInfoHelper) {
        mSyncSimClient = syncSimClient;
        mWhasClient = whasClient;
        mClusterInfoHelper = clusterInfoHelper;
    }

    @Override
    public void sendEvent(com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvent spotifyEvent, SpotifyPlaybackState state) {
        final SpotifyEvents spotifyEventType = spotifyEvent.getSpotifyEventType();
        final SpotifyEvent.EventType type = AlexaTypesSpotifyEventTranslator.translate(spotifyEventType);

        // Untranslatable event types are logged and dropped without changing the remembered type.
        if (type == null) {
            LOGGER.e("No corresponding Alexa event type Spotify Event type: " + spotifyEventType);
            return;
        }
        // Stored before the state update so that the device context built in
        // onPlaybackStateChanged uses this event's type.
        mLastSpotifyEventType = type;
        SpotifyState stateToUse = null;
        // With no state, the event carries a null state rather than the remembered one. With a
        // state, the device context is refreshed first, and the event carries the remembered
        // state, which stays the previous one if the new state does not translate.
        if (state != null) {
            onPlaybackStateChanged(state);
            stateToUse = mLastSpotifyState;
        }
        SpotifyEvent spotifyEventToSend = constructSpotifyEvent(mLastSpotifyEventType, stateToUse);
        // For example, UPDATE yields 3 and any type outside sRetryableEventTypes yields 0.
        int numRetries = getNumRetries(spotifyEvent);

        final Event eventToSend = mClusterInfoHelper.decorateClusterEvent(spotifyEvent, spotifyEventToSend);

        final Header headerToSend =
                new Header(eventToSend.getNamespace(), eventToSend.getName());

        mSyncSimClient.sendEvent(headerToSend, eventToSend.getPayload(), true, true, numRetries);
    }

    @Override
    public void onPlaybackStateChanged(SpotifyPlaybackState state) {
        if (state == null) {
            LOGGER.d("Null spotify state. Not updating");
            return;
        }

        // If the SpotifyEvents state is one of the types we know of, update our state
        // as the new state.
        SpotifyState newState = AlexaTypesSpotifyEventTranslator.translate(state);
        // A state that does not translate leaves the previous state in place, so the payload keeps
        // reflecting the last known state.
        if (newState != null) {
            mLastSpotifyState = newState;
        }

        // Build the device state context payload
        String spotifyStateJson = constructSpotifyEvent(mLastSpotifyEventType, mLastSpotifyState).getPayload();

        // Update the SIM device state.
        PayloadDeviceContext deviceContext = new PayloadDeviceContext("Spotify", "SpotifyState", spotifyStateJson);
        Header header = new Header(deviceContext.getNamespace(), deviceContext.getName());

        // A null payload removes the Spotify context from SIM instead of writing it.
        if (spotifyStateJson != null) {
            addDeviceContext(header, deviceContext.getPayload(), state.getClusterInfo());
        } else {
            removeDeviceContext(header);
        }
    }

    private void addDeviceContext(Header header, String payload, ClusterInfo cluster) {
        // Check if WHAS is enabled.
        if (mWhasClient != null && cluster != null) {
            LOGGER.v("addDeviceContext to WhasClient");
            mWhasClient.addDeviceComponentState(cluster.getClusterId(),
                    header.getNamespace(), header.getName(), payload);
        } else {
            LOGGER.v("addDeviceContext directly to sim");
            mSyncSimClient.addDeviceContext(header, payload, true, true);
        }
    }

    private void removeDeviceContext(Header header) {
        LOGGER.v("removeDeviceContext from SIM");
        // Removal always targets SIM, even when earlier adds went to the whole-home audio client.
        mSyncSimClient.removeDeviceContext(header, true);
    }

    private SpotifyEvent constructSpotifyEvent(SpotifyEvent.EventType type, SpotifyState state) {
        return new SpotifyEvent("Domain:Application:Music", type, state);
    }

    private static int getNumRetries(com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvent spotifyEvent) {
        // The check uses the API event type, not the translated Alexa type.
        if (sRetryableEventTypes.contains(spotifyEvent.getSpotifyEventType())) {
            return 3;
        } else {
            return 0;
        }
    }
}
