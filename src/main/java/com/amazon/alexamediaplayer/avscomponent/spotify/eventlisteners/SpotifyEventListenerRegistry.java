/*
 * Maps each SpotifyEvents value to a PriorityListenerQueue of listeners, creating queues lazily as
 * listeners register. getAndInitializeListeners assembles the standard set: a content-focus
 * requestor and a pause notifier always, plus the ESDK-only listeners when the mode supports the
 * ESDK. Dispatchers read a queue with get. Registering one listener subscribes it to every event
 * its getInterestedEvents returns at that moment.
 */
package com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners;

import android.util.Log;

import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.api.communicator.ICommunicatorProvider;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.avscomponent.spotify.SpotifyContentFocusRequestor;
import com.amazon.alexamediaplayer.avscomponent.spotify.SpotifyListenerFactory;
import com.amazon.alexamediaplayer.spotify.SpotifyMode;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PriorityListenerQueue;
import com.google.common.base.Preconditions;

import java.util.EnumMap;

public class SpotifyEventListenerRegistry {
    private static final String TAG = AMPLogger.tagForClass(SpotifyEventListenerRegistry.class);

    EnumMap<SpotifyEvents, PriorityListenerQueue<SpotifyEventListener>> mListenerQueues;

    SpotifyEventListenerRegistry () {
        mListenerQueues = new EnumMap<>(SpotifyEvents.class);
    }

    public static SpotifyEventListenerRegistry getAndInitializeListeners(
            final StateManager manager, final ICommunicatorProvider communicatorProvider,
            final SpotifyLogoutCountDownListener spotifyLogoutCountDownListener,
            final SpotifyEsdkVolumeController controller,
            final SpotifyListenerFactory factory,
            final SpotifyMode mode) {
        final SpotifyEventListenerRegistry registry = new SpotifyEventListenerRegistry();
        final SpotifyNotifyPauseAction action;

        registry.register(new SpotifyContentFocusRequestor(communicatorProvider.getDeviceStateCommunicator()));

        // One action instance backs the pause, became-inactive and logout listeners, so any state
        // it keeps, such as PlayerPauseAction's deferral flag, is shared among them.
        action = factory.createSpotifyNotifyPauseAction();
        registry.register(new PlaybackNotifyPause(action));

        if (mode.esdkSupported()) {
            // With ESDK support a null countdown listener throws NullPointerException here;
            // outside that mode it may be null.
            Preconditions.checkNotNull(spotifyLogoutCountDownListener);
            registry.register(spotifyLogoutCountDownListener);
            registry.register(new MetadataUpdated(communicatorProvider.getGetPlayerInfoEventCommunicator(), manager, mode));
            registry.register(new AlexaSpotifyEventsHandler(communicatorProvider.getSpotifyCommunicator()));
            registry.register(new PlaybackNotifyBecameInactive(action));
            registry.register(new SpotifyLogoutListener(action));

            // A missing volume controller is only logged; the registry is still returned without
            // it.
            if (controller != null) {
                registry.register(controller);
            } else {
                Log.wtf(TAG, "SpotifyEsdkVolumeController shouldn't be null when Spotify ESDK interaction expected.");
            }
        }

        return registry;
    }

    public void register(final SpotifyEventListener listener) {
        for(final SpotifyEvents event : listener.getInterestedEvents()) {
            register(event, listener);
        }
    }

    public void register(final SpotifyEvents event, final SpotifyEventListener listener) {
        // Creates the queue on first use; the listener is then added with a null second argument.
        if(!mListenerQueues.containsKey(event)) {
            mListenerQueues.put(event, new PriorityListenerQueue<>());
        }
        mListenerQueues.get(event).add(listener, null);
    }

    public void deregister(final SpotifyEvents event, final SpotifyEventListener listener) {
        // Events never registered are ignored rather than throwing.
        if(mListenerQueues.containsKey(event)) {
            mListenerQueues.get(event).remove(listener);
        }
    }

    public void deregister(final SpotifyEvents event) {
        // Drops the whole queue, so get returns null for this event afterwards.
        mListenerQueues.remove(event);
    }

    public void deregister(final SpotifyEventListener listener) {
        // Unsubscribes from the events the listener reports now, mirroring register.
        for(final SpotifyEvents event : listener.getInterestedEvents()) {
            deregister(event, listener);
        }
    }

    public PriorityListenerQueue<SpotifyEventListener> get(final SpotifyEvents event) {
        // Returns null for an event that has no queue.
        return mListenerQueues.get(event);
    }
}
