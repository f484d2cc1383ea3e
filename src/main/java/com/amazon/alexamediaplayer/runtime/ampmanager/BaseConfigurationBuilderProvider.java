/*
 * Supplies AMPManager with a Configuration.Builder that already carries this provider's
 * AMPVolumeController and MediaSessionManager. It also links that session manager to the player
 * for the player's lifetime. The builder comes from createConfigurationBuilder, which subclasses
 * can override to start from a preset builder before the two shared settings are applied. onCreate
 * hands the initialized player to the session manager, and onDestroy clears it with null.
 */
package com.amazon.alexamediaplayer.runtime.ampmanager;

import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.content.Context;

import com.amazon.alexamediaplayer.AlexaMediaPlayer;
import com.amazon.alexamediaplayer.configuration.Configuration;
import com.amazon.alexamediaplayer.runtime.AMPVolumeController;
import com.amazon.alexamediaplayer.runtime.MediaSessionManager;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

public class BaseConfigurationBuilderProvider implements IAMPConfigurationBuilderProvider {
    private static final NiceLogger LOGGER = Logger.forClass(BaseConfigurationBuilderProvider.class);

    /**
     * Protected so subclasses can use them when building; simClient and whasClient are stored but
     * not read in this class.
     */
    protected Context context;
    protected MediaSessionManager mediaSessionManager;
    protected ISynchronizedSimClient simClient;
    protected WholeHomeAudioServiceClient whasClient;
    protected AMPVolumeController volumeController;

    public BaseConfigurationBuilderProvider(Context context, MediaSessionManager mediaSessionManager,
                                            ISynchronizedSimClient simClient, WholeHomeAudioServiceClient whasClient) {
        // Creates the AMPVolumeController from the context; the package-private constructor
        // accepts a ready one instead.
        this(context, mediaSessionManager, simClient, whasClient, new AMPVolumeController(context));
    }

    BaseConfigurationBuilderProvider(Context context, MediaSessionManager mediaSessionManager,
                                            ISynchronizedSimClient simClient, WholeHomeAudioServiceClient whasClient,
                                            AMPVolumeController volumeController) {
        this.context = context;
        this.mediaSessionManager = mediaSessionManager;
        this.simClient = simClient;
        this.whasClient = whasClient;
        this.volumeController = volumeController;
    }

    public Configuration.Builder provide() {
        Configuration.Builder builder = createConfigurationBuilder();

        // Applied after createConfigurationBuilder, so these two settings are set on whatever
        // builder a subclass returns.
        builder.volumeController(volumeController);
        builder.mediaSessionHandler(mediaSessionManager);

        return builder;
    }

    public void onCreate(AlexaMediaPlayer ampInstance) {
        mediaSessionManager.setAlexaMediaPlayer(ampInstance);
    }

    public void onDestroy(AlexaMediaPlayer ampInstance) {
        mediaSessionManager.setAlexaMediaPlayer(null);
    }

    protected Configuration.Builder createConfigurationBuilder() {
        return Configuration.builder();
    }
}
