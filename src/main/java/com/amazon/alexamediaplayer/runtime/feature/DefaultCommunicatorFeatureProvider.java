/*
 * Installs into a Configuration.Builder one CommunicatorProvider whose communicators all send
 * through the shared SIM client, with the audio player communicator also given the whole-home
 * audio client. The context and clients are stored once at construction and read each time provide
 * runs, so every call builds fresh communicator instances. Subclasses change only the player-info
 * communicator, by overriding the protected hook; the multimodal subclass reads the protected
 * context field to build its one.
 */
package com.amazon.alexamediaplayer.runtime.feature;

import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.content.Context;

import com.amazon.alexamediaplayer.api.communicator.CommunicatorProvider;
import com.amazon.alexamediaplayer.api.communicator.IGetPlayerInfoEventCommunicator;
import com.amazon.alexamediaplayer.configuration.Configuration;
import com.amazon.alexamediaplayer.v2factory.events.DeviceStateCommunicator;
import com.amazon.alexamediaplayer.v2factory.events.audioplayer.AudioPlayerCommunicator;
import com.amazon.alexamediaplayer.v2factory.events.mediaplayer.MediaPlayerCommunicator;
import com.amazon.alexamediaplayer.v2factory.events.playbackcontroller.PlaybackControllerCommunicator;
import com.amazon.alexamediaplayer.v2factory.events.spotify.SpotifyCommunicator;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

/**
 *  FeatureProvider which uses alexa 'event' API i.e. Will use Sim to dispatch AVS' events
 */
public class DefaultCommunicatorFeatureProvider implements IAMPFeatureProvider {

    protected final Context context;
    protected final ISynchronizedSimClient simClient;
    protected final WholeHomeAudioServiceClient whasClient;

    public DefaultCommunicatorFeatureProvider( Context context,
                                               ISynchronizedSimClient simClient,
                                               WholeHomeAudioServiceClient whasClient) {
        this.context = context;
        this.simClient = simClient;
        this.whasClient = whasClient;
    }

    /**
     * Static factory equivalent to the constructor, matching the enabled(...) factories of the
     * other feature providers.
     */
    public static DefaultCommunicatorFeatureProvider enabled(Context context,
                                                             ISynchronizedSimClient simClient,
                                                             WholeHomeAudioServiceClient whasClient) {

        return new DefaultCommunicatorFeatureProvider(context, simClient, whasClient);
    }

    /**
     * Provide function to create provider
     * @param builder
     */
    @Override
    public void provide(Configuration.Builder builder) {

        // The player-info communicator comes from the overridable hook, so this base class hands
        // the builder null there and subclasses supply a real one.
        builder
                .alexaServiceCommunicator(CommunicatorProvider.builder()
                        .deviceStateCommunicator(new DeviceStateCommunicator(simClient))
                        .audioPlayerCommunicator(new AudioPlayerCommunicator(simClient, whasClient))
                        .mediaPlayerCommunicator(new MediaPlayerCommunicator(simClient))
                        .spotifyCommunicator(new SpotifyCommunicator(simClient))
                        .playbackControllerCommunicator(
                        new PlaybackControllerCommunicator(simClient))
                        .getPlayerInfoEventCommunicator(
                                getPlayerInfoEventCommunicator()
                        )
                        .build());
    }

    /**
     * @return the GetPlayerInfoEventCommunicator associated to this communicator factory provider
     */
    protected IGetPlayerInfoEventCommunicator getPlayerInfoEventCommunicator() {
        // Null here means the default provider registers no player-info communicator.
        return null;
    }
}
