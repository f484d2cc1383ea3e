/*
 * Extends the base configuration builder provider so that each built configuration also gets the
 * multimodal communicator feature, and routes closed captions from the player onto an EventBus.
 * The captions listener is built in the constructor and registered on the player in onCreate. From
 * then on, every caption list the player reports is posted as a sticky ClosedCaptionEvent.
 */
package com.amazon.alexamediaplayer.runtime.ampmanager;

import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.content.Context;
import android.os.Handler;

import com.amazon.alexamediaplayer.AlexaMediaPlayer;
import com.amazon.alexamediaplayer.caption.CaptionsListener;
import com.amazon.alexamediaplayer.configuration.Configuration;
import com.amazon.alexamediaplayer.runtime.MediaSessionManager;
import com.amazon.alexamediaplayer.runtime.feature.MultimodalCommunicatorFeatureProvider;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.event.ClosedCaptionEvent;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

import org.greenrobot.eventbus.EventBus;

public class MultimodalConfigurationBuilderProvider
        extends BaseConfigurationBuilderProvider {
    private static final NiceLogger LOGGER = Logger.forClass(MultimodalConfigurationBuilderProvider.class);

    protected CaptionsListener captionsListener;
    /**
     * The captions lambda reads this field each time it fires, so assigning a different bus after
     * construction redirects later caption posts.
     */
    protected EventBus eventBus = EventBus.getDefault();

    public MultimodalConfigurationBuilderProvider(
            Context context,
            MediaSessionManager mediaSessionManager,
            ISynchronizedSimClient simClient,
            WholeHomeAudioServiceClient whasClient) {
        super(context, mediaSessionManager, simClient, whasClient);

        // postSticky keeps the latest event on the bus, so a subscriber that registers after
        // captions arrive still receives the most recent list.
        captionsListener = list -> eventBus.postSticky(new ClosedCaptionEvent(list));
    }

    @Override
    public Configuration.Builder provide() {
        // The base configuration is built first, and the multimodal feature is then applied to
        // that same builder instance.
        Configuration.Builder configurationBuilder = super.provide();
        getMultimodalCommunicatorFeatureProvider().provide(configurationBuilder);
        return configurationBuilder;
    }

    @Override
    public void onCreate(AlexaMediaPlayer player) {
        super.onCreate(player);
        // new Handler() binds to the Looper of the calling thread, so onCreate must run on a
        // thread that has one; the callbacks are delivered on that thread.
        player.setCaptionsListener(captionsListener, new Handler());
    }

    @Override
    public void onDestroy(AlexaMediaPlayer player) {
        super.onDestroy(player);
    }

    /**
     * Package-private factory that builds a new enabled provider on each call from the inherited
     * context and clients.
     */
    MultimodalCommunicatorFeatureProvider getMultimodalCommunicatorFeatureProvider() {
        return MultimodalCommunicatorFeatureProvider.enabled(context, simClient, whasClient);
    }
}
