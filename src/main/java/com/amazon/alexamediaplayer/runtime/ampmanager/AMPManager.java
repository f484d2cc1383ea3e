/*
 * Owns one AlexaMediaPlayer and routes work on it through a single Handler, so posted tasks run
 * one at a time in posting order. Unless a handler is injected, it runs on a dedicated "AMP
 * Manager" thread. onCreate builds the Configuration from the provider and constructs the player
 * on the caller's thread, then posts the initialization of the player, the whole-home-audio
 * client, the volume controller and the provider hook. A one-permit semaphore, taken in the
 * constructor and released at the end of that posted initialization, lets getAlexaMediaPlayer wait
 * for it. Commands such as setVolume and stopWHA are posted, while listener registration, state
 * queries and the metric-logger setters act on the caller's thread.
 */
package com.amazon.alexamediaplayer.runtime.ampmanager;

import amazon.speech.simclient.metrics.upl.client.UplMetricsRecorder;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.AlexaMediaPlayer;
import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.PlayerStateChangeListener;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.VolumeController;
import com.amazon.alexamediaplayer.api.commands.wholehomeaudio.WHAStopCommand;
import com.amazon.alexamediaplayer.api.commands.wholehomeaudio.behaviors.WHAStopBehavior;
import com.amazon.alexamediaplayer.configuration.Configuration;
import com.amazon.alexamediaplayer.playback.ProgressListener;
import com.amazon.alexamediaplayer.runtime.AMPVolumeController;
import com.amazon.alexamediaplayer.runtime.metrics.MediaMetrics;
import com.amazon.alexamediaplayer.runtime.metrics.MediaMetricsRecorderUtil;
import com.amazon.alexamediaplayer.runtime.metrics.TrackStartsPlayingMetricLogger;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.spotify.SpotifyDeviceDataManager;
import com.amazon.alexamediaplayer.util.PackageUpdatedIntentHandler;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.whad.api.DisableSingletonSpotifyPolicyCallback;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class AMPManager {
    private static final NiceLogger LOGGER = Logger.forClass(AMPManager.class);

    private AlexaMediaPlayer alexaMediaPlayer;

    /* Handler to post instructions into.
     *
     * It ensures that the posted work happens on the same thread. */
    private final Handler handler;
    /**
     * Fair, single-permit gate: held from construction until the posted onCreate work finishes,
     * and taken again by onDestroy.
     */
    private final Semaphore semaphore;
    /**
     * Wait limit in milliseconds for each tryAcquire; after 3000 ms callers go on without the
     * permit rather than block further.
     */
    private final long kSemaphoreTimeout;
    private String deviceName;
    private Context context;
    private IAMPConfigurationBuilderProvider configurationProvider;
    private WholeHomeAudioServiceClient whasClient;
    private Configuration configuration;
    /**
     * Asked during initialization whether SMBS was found, which switches Spotify support off.
     */
    PackageUpdatedIntentHandler packageUpdatedIntentHandler;

    /**
     * Factory for the player; the package-private constructor accepts a substitute so player
     * creation can be replaced.
     */
    private final AMPConstructor ampConstructor;
    /**
     * Registered as a track listener during initialization and removed during teardown; the
     * setters near the end of the class feed it the track id, the alarm flag and the stop
     * recorder.
     */
    private final TrackStartsPlayingMetricLogger trackStartsPlayingMetricLogger;


    AMPManager(final Context context,
               final IAMPConfigurationBuilderProvider configurationProvider,
               final WholeHomeAudioServiceClient whasClient,
               AMPConstructor ampConstructor,
               final TrackStartsPlayingMetricLogger trackStartsPlayingMetricLogger,
               Handler handler) {
        // Takes the semaphore's only permit before any work can be posted, so getAlexaMediaPlayer
        // blocks until onCreate's posted task releases it. A null handler makes the manager start
        // its own HandlerThread; a supplied handler is used as is.
        kSemaphoreTimeout = 3000; //timeout in milliseconds

        packageUpdatedIntentHandler = PackageUpdatedIntentHandler.getInstance();

        this.semaphore = new Semaphore(1, true);
        this.context = context;
        this.configurationProvider = configurationProvider;
        this.whasClient = whasClient;
        this.ampConstructor = ampConstructor;
        this.trackStartsPlayingMetricLogger = trackStartsPlayingMetricLogger;

        // On a fresh one-permit semaphore this normally succeeds at once; a failure is only logged
        // and construction continues.
        try {
            if (!semaphore.tryAcquire(kSemaphoreTimeout, TimeUnit.MILLISECONDS)) {
                LOGGER.e("Constructor: Semaphore tryAcquire failed");
            }
        } catch (InterruptedException e) {
            LOGGER.e("Constructor: Semaphore acquire failed", e);
            // Restores the interrupt flag that catching InterruptedException clears, so code
            // further up the thread can still see it.
            Thread.currentThread().interrupt();
        }

        if (handler == null) {
            final HandlerThread ampManagerThread = new HandlerThread("AMP Manager");
            ampManagerThread.start();
            this.handler = new Handler(ampManagerThread.getLooper());
        } else {
            this.handler = handler;
        }
    }

    public AMPManager(final Context context, IAMPConfigurationBuilderProvider configurationProvider, WholeHomeAudioServiceClient whasClient) {
        this(context, configurationProvider, whasClient, new AMPConstructor(), new TrackStartsPlayingMetricLogger(), null);
    }

    public void onCreate() {
        // Both configuration and alexaMediaPlayer stay null until here, so the methods that use
        // them directly need onCreate first. Building happens on the caller's thread, and
        // everything that talks to the player or to services is queued on the handler.
        this.configuration = configurationProvider.provide().build();
        alexaMediaPlayer = ampConstructor.createAlexaMediaPlayer(configuration);

        handler.post(new Runnable() {
            @Override
            public void run() {
                LOGGER.i("Initializion Alexa Media Player");
                initializeAlexaMediaPlayer();
                initializeWHAClient();
                initializeVolumeController();
                // The provider hook runs after the player is initialized;
                // BaseConfigurationBuilderProvider uses it to hand the player to the
                // MediaSessionManager.
                configurationProvider.onCreate(alexaMediaPlayer);
                registerTrackStateChangeListener(trackStartsPlayingMetricLogger);
                // Released last, so a waiter in getAlexaMediaPlayer gets a player whose listeners
                // and volume controller are already set up.
                semaphore.release();
            }
        });
    }

    public boolean isAmpInitialized() {
        return alexaMediaPlayer.isInitialized();
    }

    private void initializeAlexaMediaPlayer() {
        // Spotify support is switched off before initialize, so the player starts without it; the
        // initialize call is timed only when a metrics recorder exists.
        if (packageUpdatedIntentHandler.isSMBSFound()){
            LOGGER.i("SMBS found, not supporting spotify");
            alexaMediaPlayer.setSpotifySupported(false);
        }

        final IMetricsRecorder metrics = MediaMetricsRecorderUtil.getMetricsRecorder();
        if (metrics != null) {
            metrics.startTimer(MediaMetrics.initAlexaMediaPlayer);
        }

        alexaMediaPlayer.initialize(context);

        if (metrics != null) {
            metrics.stopTimer(MediaMetrics.initAlexaMediaPlayer);
        }
    }

    private void initializeVolumeController() {
        // Sends the starting volume level, then listens for device volume changes; both steps are
        // skipped when the configured controller is not an AMPVolumeController.
        AMPVolumeController volumeController = getVolumeController();
        if (volumeController == null) {
            return;
        }

        volumeController.notifyInitialLevel();
        volumeController.registerDeviceVolumeChangeListening();
    }

    private void initializeWHAClient() {
        // The client is optional; when present, its policy answer arrives in
        // disableSingletonSpotifyPolicyCallback, which then enables or disables Spotify.
        if (whasClient != null) {
            whasClient.initialize(context);
            whasClient.getDisableSingletonSpotifyPolicy(disableSingletonSpotifyPolicyCallback);
        }
    }

    public AlexaMediaPlayer getAlexaMediaPlayer() {
        // Blocks up to kSemaphoreTimeout for the initialization task, then hands the permit
        // straight back so later callers do not wait. On timeout or interrupt it still returns the
        // player, which may then not yet be initialized.
        try {
            if (semaphore.tryAcquire(kSemaphoreTimeout, TimeUnit.MILLISECONDS)) {
                semaphore.release();
            }
        } catch (InterruptedException e) {
            LOGGER.e("onDestroy: Semaphore acquire failed", e);
            Thread.currentThread().interrupt();
        }
        return alexaMediaPlayer;
    }

    public boolean isPlaying() {
        // Buffering counts as playing, so only PLAYING and BUFFERING return true; before onCreate
        // it answers false instead of failing.
        if (alexaMediaPlayer == null) {
            LOGGER.w("isPlaying called before onCreate");
            return false;
        }

        PlayerState state = alexaMediaPlayer.getPlayerState();

        return state == PlayerState.PLAYING || state == PlayerState.BUFFERING;
    }

    public void setVolume(final float volume) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler thread; when the configuration holds no AMPVolumeController,
                // the request is logged and dropped.
                VolumeController volumeController = getVolumeController();
                if (volumeController == null) {
                    LOGGER.e("Can't set Volume. VolumeController not set?");
                    return;
                }

                volumeController.setPlayerVolume(volume);
            }
        });

    }

    public void onDeviceNameChange(final String newName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stores the name even when the player has no Spotify device data manager, so
                // later Spotify enable calls can resend it; failures in the manager are logged,
                // not rethrown.
                deviceName = newName;

                SpotifyDeviceDataManager spotifyDeviceDataManager = alexaMediaPlayer.getSpotifyDeviceDataManager();
                if (spotifyDeviceDataManager != null) {
                    try {
                        spotifyDeviceDataManager.onSpotifyDeviceDataChange(newName);
                    } catch (Exception e) {
                        LOGGER.e("Exception setting device name", e);
                    }
                }
            }
        });
    }

    public void handleAlexaConnectivity(final boolean isConnected) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                alexaMediaPlayer.onAlexaConnectivityChange(isConnected);
            }
        });
    }

    public void registerPlayerStateChangeListener(PlayerStateChangeListener listener) {
        alexaMediaPlayer.addPlayerStateChangeListener(listener);
    }

    public void registerTrackStateChangeListener(TrackStateChangeListener listener) {
        alexaMediaPlayer.addTrackStateChangeListener(listener);
    }

    public void registerProgressListener(ProgressListener listener) {
        alexaMediaPlayer.addProgressListener(listener);
    }

    public void stopWHA(final Boolean tearDownRequired, final Boolean isTransient, final String clientId, final String clusterId, final String sessionId) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                // tearDownRequired gives TEAR_DOWN regardless of isTransient; otherwise
                // isTransient picks LOCAL_TRANSIENT_STOP over LOCAL_STOP. tearDownRequired must be
                // non-null, and isTransient too when tearDownRequired is false, since both are
                // unboxed on the handler thread.
                WHAStopBehavior wHAStopBehavior = WHAStopBehavior.TEAR_DOWN;
                if (!tearDownRequired) {
                    if (isTransient) {
                        wHAStopBehavior = WHAStopBehavior.LOCAL_TRANSIENT_STOP;
                    } else {
                        wHAStopBehavior = WHAStopBehavior.LOCAL_STOP;
                    }
                }

                WHAStopCommand stopCommand = WHAStopCommand.builder()
                        .clientId(clientId)
                        .clusterId(clusterId)
                        .wHAStopBehavior(wHAStopBehavior)
                        .sessionId(sessionId)
                        .build();

                alexaMediaPlayer.handleCommand(stopCommand);
            }
        });
    }

    public void setSpotifyEnabled(final boolean enableSpotify) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    alexaMediaPlayer.setSpotifyEnabled(enableSpotify);
                } catch (Exception e) {
                    LOGGER.e("Exception enabling Spotify", e);
                }
                // Enabling resends the last stored device name by posting onDeviceNameChange,
                // which runs after this task on the same thread.
                if (enableSpotify) {
                    onDeviceNameChange(deviceName);
                }
            }
        });
    }

    public void setSpotifySupported(final boolean supportSpotify) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean spotifySupportChanged = false;
                try {
                    spotifySupportChanged = alexaMediaPlayer.setSpotifySupported(supportSpotify);
                } catch (Exception e) {
                    LOGGER.e("Exception supporting Spotify", e);
                }
                // The name is resent only when the player reports that the support flag actually
                // changed and the new value is true; an exception leaves spotifySupportChanged
                // false, so nothing is resent.
                if (spotifySupportChanged && supportSpotify) {
                    onDeviceNameChange(deviceName);
                }
            }
        });
    }

    public void onDestroy() {
        // Waits up to kSemaphoreTimeout for a pending initialization and keeps the permit
        // afterwards, so a later getAlexaMediaPlayer waits the full timeout before returning.
        try {
            if (!semaphore.tryAcquire(kSemaphoreTimeout, TimeUnit.MILLISECONDS)) {
                LOGGER.e("onDestroy: Semaphore tryAcquire failed");
            }
        } catch (InterruptedException e) {
            LOGGER.e("onDestroy: Semaphore acquire failed", e);
            Thread.currentThread().interrupt();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (whasClient != null) {
                    whasClient.destroy();
                }

                if (getVolumeController() != null) {
                    getVolumeController().unregisterDeviceVolumeChangeListening();
                }

                // The provider is detached first so the session manager stops referring to the
                // player, then the metric listener is removed before stop and teardown.
                if (alexaMediaPlayer != null) {
                    configurationProvider.onDestroy(alexaMediaPlayer);
                    alexaMediaPlayer.removeTrackStateChangeListener(trackStartsPlayingMetricLogger);
                    alexaMediaPlayer.stop();
                    alexaMediaPlayer.teardown();
                }
            }
        });
    }

    AMPVolumeController getVolumeController() {
        // Reads the built configuration, so it needs onCreate to have run; any other
        // VolumeController type yields null.
        if (configuration.getVolumeController() instanceof AMPVolumeController) {
            return (AMPVolumeController) configuration.getVolumeController();
        }else{
            return null;
        }
    }

    //Callback for receiving if Disable Singleton Spotify Policy is true or false
    DisableSingletonSpotifyPolicyCallback disableSingletonSpotifyPolicyCallback = new DisableSingletonSpotifyPolicyCallback() {
        @Override
        public void onDisableSingletonSpotifyPolicyAvailable(boolean disableSingletonSpotifyPolicy) {
            // A true policy disables Spotify and false enables it, through the posted
            // setSpotifyEnabled path.
            AMPManager.this.setSpotifyEnabled(!disableSingletonSpotifyPolicy);
        }
    };

    /**
     * These setters pass straight through to the shared TrackStartsPlayingMetricLogger on the
     * caller's thread, not through the handler.
     */
    public void setTrackIdToLogMetricsWhenItStartsPlaying(String trackId) {
        trackStartsPlayingMetricLogger.setTrackId(trackId);
    }

    public void logMetricsWhenItStopsPlaying(UplMetricsRecorder uplMetrics) {
        trackStartsPlayingMetricLogger.setStopUpl(uplMetrics);
    }

    public void setIsMusicAlarmToLogMetricsWhenPlayingStarts(boolean isMusicAlarm) {
        trackStartsPlayingMetricLogger.setIsMusicAlarm(isMusicAlarm);
    }

    /**
     * Exposes the serial handler, so callers can queue work behind the manager's own tasks.
     */
    public Handler getHandler() {
        return handler;
    }

    /*
     * Creates AlexaMediaPlayer instances
     */
    static class AMPConstructor {
        public AlexaMediaPlayer createAlexaMediaPlayer(Configuration configuration) {
            return new AlexaMediaPlayer(configuration);
        }
    }

}
