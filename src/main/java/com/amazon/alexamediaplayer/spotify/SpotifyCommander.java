/*
 * Front end for driving the Spotify eSDK: each public action wraps its arguments in a command
 * object and hands it to queueCommand, which forwards it to the SpotifyEventLoop. With the
 * production constructor, init must run first, since it builds the status tracker, the track
 * action handler (WHA or local player, chosen from config), the native SDK wrapper, the event
 * loop, the network monitor and the guest-connect helper; before that, queued commands are
 * dropped. The event loop starts lazily: the first command that triggers eSDK initialization
 * starts the loop, then a fixed series of setup commands is queued ahead of it. shutDown stops the
 * monitor, the loop, the media-session observer and the guest-connect helper.
 */
package com.amazon.alexamediaplayer.spotify;

import android.content.Context;
import android.media.session.MediaSessionManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.api.communicator.IPlaybackStateChangedCommunicator;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners.SpotifyEventListenerRegistry;
import com.amazon.alexamediaplayer.configuration.SpotifyConfiguration;
import com.amazon.alexamediaplayer.metrics.SpotifyMetrics;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Range;

/**
 * All Spotify commands are created here and queued on the Spotify event loop.
 */
public class SpotifyCommander {
    private static final String TAG = AMPLogger.tagForClass(SpotifyCommander.class);
    /**
     * Volume step counts sent through SetVolumeStepsCommand: 16 when volume changes are enabled, 0
     * when they are disabled.
     */
    private static final long FULL_VOLUME_STEPS = 16L;
    private static final long NO_VOLUME_STEPS = 0L;
    private final SpotifyConfiguration config;

    private Handler mediaPlayerHandler;
    /**
     * Starts true; while false, setDiscoverable does nothing.
     */
    private boolean guestConnectEnabled = true;
    private SpotifyEventLoop spotifyEventLoop;
    private MediaSessionObserver mediaSessionObserver;
    private SpotifyNetworkMonitor networkMonitor;
    private SpotifyGuestConnectHelper spotifyGuestConnectHelper;
    private SpotifyStatus spotifyStatus;
    private DefaultDisplayNameProvider defaultDisplayNameProvider;
    private SpotifyDeviceDataManager deviceDataManager;
    /**
     * True only while executeESDKInitializationCommands runs inside queueCommand; its setup calls
     * re-enter queueCommand on the same thread, and while this is set a nested call that finds the
     * loop not ready takes the rejection branch instead of starting initialization again.
     */
    private volatile boolean currentlyInitializing = false;
    private final IMetricsRecorder metricsRecorder;
    private final IPlaybackStateChangedCommunicator<SpotifyPlaybackState> playbackStateChangedCommunicator;

    /**
     * Handed to PlayCommand through play(); that command decides when each method is called.
     */
    public interface PlayResponseCallback {
        void onSuccess();
        void onError();
    }

    /**
     * Production constructor; every collaborator stays null until init, so commands queued before
     * init return without effect.
     */
    public SpotifyCommander(SpotifyConfiguration config,
                            IMetricsRecorder metricsRecorder,
                            IPlaybackStateChangedCommunicator<SpotifyPlaybackState> playbackStateChangedCommunicator) {
        this.config = config;
        this.metricsRecorder = metricsRecorder;
        this.playbackStateChangedCommunicator = playbackStateChangedCommunicator;
    }

    /**
     * Injects ready-made collaborators so tests can skip init; mediaPlayerHandler stays null
     * unless setMediaPlayerHandler is called.
     */
    @VisibleForTesting
    SpotifyCommander(SpotifyStatus spotifyStatus,
                     SpotifyEventLoop spotifyEventLoop,
                     SpotifyNetworkMonitor networkMonitor,
                     SpotifyGuestConnectHelper spotifyGuestConnectHelper,
                     SpotifyConfiguration config,
                     DefaultDisplayNameProvider defaultDisplayNameProvider,
                     SpotifyDeviceDataManager deviceDataManager,
                     IMetricsRecorder metricsRecorder, IPlaybackStateChangedCommunicator<SpotifyPlaybackState> playbackStateChangedCommunicator) {
        this.spotifyStatus = spotifyStatus;
        this.spotifyEventLoop = spotifyEventLoop;
        this.networkMonitor = networkMonitor;
        this.spotifyGuestConnectHelper = spotifyGuestConnectHelper;
        this.config = config;
        this.defaultDisplayNameProvider = defaultDisplayNameProvider;
        this.deviceDataManager = deviceDataManager;
        this.metricsRecorder = metricsRecorder;
        this.playbackStateChangedCommunicator = playbackStateChangedCommunicator;
    }

    /**
     * Builds collaborators in dependency order: the status tracker needs the guest-connect timer,
     * the WHA handler needs the media-session observer, the track manager wraps the handler, the
     * native SDK wrapper needs the track manager and status, and the event loop thread needs the
     * wrapper, with the loop wired to its thread afterward. Nothing is started here; the loop
     * waits for the first initializing command, and the network monitor is initialized only in
     * executeESDKInitializationCommands. A repeated call tears down the old media-session
     * observer, while the other collaborators are simply replaced.
     */
    public void init(final Context context,
                     final StateManager stateManager,
                     final SpotifyEventListenerRegistry eventListenerRegistry,
                     final Handler mediaPlayerHandler,
                     final CredentialsCache credentialsCache,
                     final MainPlayer mainPlayer,
                     SpotifyDeviceDataManager deviceDataManager,
                         final IESDKSwitcher esdkSwitcher) {
        Log.d(TAG, String.format("Initializing Spotify with configuration: %s.", config.toString()));
        this.deviceDataManager = deviceDataManager;
        // Set up stateful objects
        this.mediaPlayerHandler = mediaPlayerHandler;
        GuestConnectAttemptTimer guestConnectTimer = new GuestConnectAttemptTimer(metricsRecorder);
        spotifyStatus = new SpotifyStatus(eventListenerRegistry, mediaPlayerHandler, guestConnectTimer);
        // The observer exists only in WHA mode; in local mode it stays null and is never used.
        MediaSessionObserver observer = config.isWhaMode() ? createMediaSessionObserver(context) : null;
        defaultDisplayNameProvider = new DefaultDisplayNameProvider(config.getModelName());
        TrackActionHandler trackActionHandler = null;
        if (config.isWhaMode()) {
            trackActionHandler = new WhaTrackActionHandler(this.mediaPlayerHandler, observer, this, deviceDataManager);
            // Associate the handler with the ESDK switcher
            esdkSwitcher.setWHATrackActionHandler((WhaTrackActionHandler)trackActionHandler);
        } else {
            trackActionHandler = new LocalTrackActionHandler(stateManager, mainPlayer, this.mediaPlayerHandler, this);
        }

        SpotifyTrackManager spotifyTrackManager = new SpotifyTrackManager(trackActionHandler);
        NativeSDKWrapper nativeSDKWrapper = config.getNativeSdkWrapperFactory().create(spotifyTrackManager, spotifyStatus, credentialsCache, metricsRecorder);
        spotifyEventLoop = new SpotifyEventLoop();
        SpotifyEventLoopThread spotifyEventLoopThread = new SpotifyEventLoopThread(spotifyEventLoop, spotifyStatus, config, defaultDisplayNameProvider, metricsRecorder, nativeSDKWrapper);
        spotifyEventLoop.setSpotifyEventLoopThread(spotifyEventLoopThread);
        networkMonitor = new SpotifyNetworkMonitor(context, (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE), this);
         spotifyGuestConnectHelper = new SpotifyGuestConnectHelper(context, this, metricsRecorder);

    }

    public SpotifyStatus getSpotifyStatus() {
        return spotifyStatus;
    }

    @VisibleForTesting
    void setMediaPlayerHandler(Handler mediaPlayerHandler) {
        this.mediaPlayerHandler = mediaPlayerHandler;
    }

    /**
     * Each member is null-checked, so calling this before init does not throw.
     */
    public void shutDown() {
        if (networkMonitor != null) {
            networkMonitor.shutDown();
        }

        if (spotifyEventLoop != null) {
            spotifyEventLoop.shutDown();
        }

        tearDownMediaSessionObserver();

        if (spotifyGuestConnectHelper != null) {
            spotifyGuestConnectHelper.shutdown();
        }
    }

    /**
     * Tears down any previous observer first so at most one stays registered; the new one is kept
     * in the field so shutDown can tear it down.
     */
    private MediaSessionObserver createMediaSessionObserver(final Context context) {
        tearDownMediaSessionObserver();

        mediaSessionObserver = new MediaSessionObserver(
                (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE));
        mediaSessionObserver.initialize();

        return mediaSessionObserver;
    }

    @VisibleForTesting
    void tearDownMediaSessionObserver() {
        if (mediaSessionObserver != null) {
            mediaSessionObserver.tearDown();
            mediaSessionObserver = null;
        }
    }

    /**
     * Runs right after the event loop starts: initializes the network monitor, then queues the
     * display name, the normal bitrate (only when the config fixes it), the WHA group flag, and 0
     * volume steps so volume changes start disabled. Each step catches its own SpotifyException,
     * so one failure does not skip the rest.
     */
    @VisibleForTesting
    void executeESDKInitializationCommands() {
        Log.d(TAG, "initializing network monitor");
        networkMonitor.initialize();
        try {
            Log.d(TAG, "initialization; setting display name");
            // An empty or null name from the data manager falls back to the default name inside
            // setDisplayName.
            setDisplayName(deviceDataManager.getDeviceDisplayName());
        } catch (SpotifyException e) {
            Log.e(TAG, "Spotify exception while updating display name", e);
        }

        if(config.isBitrateFixed()) {
            try {
                Log.d(TAG, "initialization, setting bitrate to normal");
                setBitrateNormal();
            }catch(SpotifyException e){
                Log.e(TAG, "Spotify exception while setting normal bitrate", e);
            }
        }

        try {
            Log.d(TAG, "initialization; setting wha mode flag");
            setDeviceIsGroup(config.isWhaMode());
        } catch (SpotifyException e) {
            Log.e(TAG, "Spotify exception while setting is group", e);
        }
        setVolumeChangeEnabled(false);
    }

    @VisibleForTesting
    synchronized void queueCommand(SpotifyCommand command) {
        if (spotifyEventLoop == null) {
            return;
        }

        if (!spotifyEventLoop.readyForCommands()) {
            // A command whose triggersESDKInitialization returns false, or any command arriving
            // during setup, falls to the rejection branch.
            if (!currentlyInitializing && command.triggersESDKInitialization()) {
                Log.i(TAG, "initializing spotify event loop");
                // If the loop cannot start, the command is dropped without the metric or the
                // playback-state post of the rejection branch.
                if (!spotifyEventLoop.ensureEventLoopInitialized()) {
                    Log.e(TAG, "couldn't initialize spotify.");
                    return;
                }
                try {
                    currentlyInitializing = true;
                    Log.i(TAG, "executing esdk initialization commands");
                    executeESDKInitializationCommands();
                } finally {
                    Log.i(TAG, "finished initialization commands");
                    currentlyInitializing = false;
                }
            } else {
                Log.w(TAG, "Attempted to enqueue a command " + command.toString() + " on Spotify while Spotify is not initialized");
                metricsRecorder.recordOccurrence(SpotifyMetrics.UNINITIALIZED_ENQUEUE_COMMAND_ATTEMPT);

                // Spotify is not initialized, tell the upstream.
                // If spotifyStatus isn't initialized, return.
                SpotifyStatus spotifyStatus = getSpotifyStatus();
                if (spotifyStatus == null) {
                    return;
                }
                // The state is read here on the caller's thread, and this same object is delivered
                // later on the media player handler's thread.
                SpotifyPlaybackState playbackState = spotifyStatus.getPlaybackState();
                if (playbackState == null) {
                    return;
                }
                // Without a handler the state is not reported, but the command is still dropped.
                if (mediaPlayerHandler == null) {
                    Log.wtf(TAG, "posting onPlaybackStateChanged when mediaPlayerHandler is null");
                } else {
                    mediaPlayerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playbackStateChangedCommunicator.onPlaybackStateChanged(playbackState);
                        }
                    });
                }
                return;
            }
        }

        // Reached when the loop was already ready or has just been initialized above.
        spotifyEventLoop.queueCommand(command);
    }

    /**
     * Each public action below only wraps its arguments in a command; whether and when it runs is
     * decided by queueCommand, so returning normally does not mean the command was executed.
     */
    public void loginBlob(String username, String blob) throws SpotifyException {
        queueCommand(new LoginBlobCommand(username, blob, metricsRecorder));
    }

    public void loginOauthToken(String token) throws SpotifyException {
        queueCommand(new LoginOauthTokenCommand(token, metricsRecorder));
    }

    public void loginPassword(String username, String password) throws SpotifyException {
        queueCommand(new LoginPasswordCommand(username, password));
    }

    public void logout() throws SpotifyException {
        queueCommand(new LogoutCommand(metricsRecorder));
    }

    public void setConnectivity(ConnectionType connectivity) throws SpotifyException {
        queueCommand(new SetConnectivityCommand(connectivity));
    }

    public void playUri(String uri, int index, int offset) throws SpotifyException {
        queueCommand(new PlayUriCommand(uri, index, offset, metricsRecorder));
    }

    public void play(PlayResponseCallback delegate) throws SpotifyException {
        queueCommand(new PlayCommand(delegate, metricsRecorder));
    }

    public void pause() throws SpotifyException {
        // The WHA flag is read from the config on each call and passed into the command.
        queueCommand(new PauseCommand(config.isWhaMode()));
    }

    public void previous() throws SpotifyException {
        queueCommand(new PreviousCommand());
    }

    public void next() throws SpotifyException {
        queueCommand(new NextCommand());
    }

    public void shuffle(boolean shuffleOn) throws SpotifyException {
        queueCommand(new ShuffleCommand(shuffleOn));
    }

    public void repeat(boolean repeatOn) throws SpotifyException {
        queueCommand(new RepeatCommand(repeatOn));
    }

    public void updateVolume(int volume) throws SpotifyException {
        queueCommand(new UpdateVolumeCommand(volume));
    }

    public void seek(long positionMs) throws SpotifyException {
        queueCommand(new SeekCommand(positionMs));
    }

    public void setBitrateNormal() throws SpotifyException {
        queueCommand(new SetBitrateNormalCommand());
    }

    /**
     * Needs init or the test constructor first, since defaultDisplayNameProvider is set there; an
     * empty or null name is replaced by the default built from the configured model name.
     */
    public void setDisplayName(String displayName) throws SpotifyException {
        if (TextUtils.isEmpty(displayName)) {
            displayName = defaultDisplayNameProvider.getDefaultDisplayName();
        }
        queueCommand(new SetDisplayNameCommand(displayName));
    }

    public void loginSpotifyConnect(SpotifyCommand.ConnectResponseCallback delegate,
                                    String accountReq,
                                    String blob,
                                    String tokenType,
                                    String clientID,
                                    int requestId)  throws SpotifyException {
        queueCommand(new LoginSpotifyConnectCommand(delegate, accountReq, blob, tokenType, clientID, requestId, metricsRecorder));

    }

    /**
     * Queues no command: it starts or stops the guest-connect helper directly on the calling
     * thread, and does nothing when guest connect is disabled or the helper is not built yet.
     * deviceControlPort is used only when enabling.
     */
    public void setDiscoverable(boolean enabled, int deviceControlPort) throws SpotifyException {
        if (!guestConnectEnabled) {
            return;
        }

        if (spotifyGuestConnectHelper == null) {
            return;
        }

        if (enabled) {
            spotifyGuestConnectHelper.startup(deviceControlPort);
        } else {
            spotifyGuestConnectHelper.shutdown();
        }
    }

    public void spotifyConnectGetVars(SpotifyCommand.ConnectResponseCallback delegate, int requestId) throws SpotifyException{
        queueCommand(new SpotifyConnectGetVarsCommand(delegate, requestId));
    }

    public void logoutSpotifyConnect(SpotifyCommand.ConnectResponseCallback delegate, int requestID) throws SpotifyException{
        queueCommand(new LogoutCommandSpotifyConnect(delegate, requestID, metricsRecorder));

    }

    @VisibleForTesting
    void setDeviceIsGroup(boolean deviceIsGroup) throws SpotifyException {
        queueCommand(new SetDeviceIsGroupCommand(deviceIsGroup));
    }

    /**
     * Only disabling acts at once, by shutting the helper down; enabling just sets the flag, and
     * discovery starts on the next setDiscoverable(true).
     */
    public void setGuestConnectEnabled(boolean guestConnectEnabled) {
        this.guestConnectEnabled = guestConnectEnabled;

        if (!guestConnectEnabled) {
            // Disable GC if guest connect is disabled
            if (spotifyGuestConnectHelper == null) {
                return;
            }
            spotifyGuestConnectHelper.shutdown();
        }
    }

    @VisibleForTesting
    boolean getGuestConnectEnabled() {
        return guestConnectEnabled;
    }

    @VisibleForTesting
    void setSpotifyGuestConnectHelper(SpotifyGuestConnectHelper spotifyGuestConnectHelper) {
        this.spotifyGuestConnectHelper = spotifyGuestConnectHelper;
    }

    @VisibleForTesting
    Range<Integer> getGuestConnectPortRange() {
        return config.getGuestConnectPortRange();
    }

    /**
     * Example: true queues 16 volume steps and false queues 0; the initialization setup sends
     * false.
     */
    public void setVolumeChangeEnabled(boolean enabled){
        long volSteps = (enabled) ? FULL_VOLUME_STEPS : NO_VOLUME_STEPS;
        SetVolumeStepsCommand command = new SetVolumeStepsCommand(volSteps);
        queueCommand(command);
    }
}
