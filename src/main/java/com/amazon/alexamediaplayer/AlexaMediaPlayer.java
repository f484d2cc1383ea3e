package com.amazon.alexamediaplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceHolder;

import com.amazon.alexa.flexiblemetrics.MetricsRecorderProvider;
import com.amazon.alexa.flexiblemetrics.api.IMetricsPublisher;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.api.AudioPlayerVersion;
import com.amazon.alexamediaplayer.api.commands.ICommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.ClearQueueCommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.PlayCommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.StopCommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.UpdateProgressReportIntervalCommand;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.AppendSequenceCommand;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.MediaPlayerStopCommand;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.PlayItemCommand;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.SeekCommand;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.StoreSequenceCommand;
import com.amazon.alexamediaplayer.api.commands.oasis.OasisPlayCommand;
import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyDiscoverableCommand;
import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyLoginOAuthCommand;
import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyLogoutCommand;
import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyNextCommand;
import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyPauseCommand;
import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyPlayCommand;
import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyPlayUriCommand;
import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyPreviousCommand;
import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyRepeatCommand;
import com.amazon.alexamediaplayer.api.commands.spotify.SpotifySeekCommand;
import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyShuffleCommand;
import com.amazon.alexamediaplayer.api.commands.wholehomeaudio.SpotifyWhaPlayCommand;
import com.amazon.alexamediaplayer.api.commands.wholehomeaudio.WHAStopCommand;
import com.amazon.alexamediaplayer.api.commands.wholehomeaudio.WhaPlayCommand;
import com.amazon.alexamediaplayer.api.communicator.IAudioPlayerCommunicator;
import com.amazon.alexamediaplayer.api.communicator.ICommunicatorProvider;
import com.amazon.alexamediaplayer.api.communicator.IMediaPlayerCommunicator;
import com.amazon.alexamediaplayer.api.communicator.IPlaybackStateChangedCommunicator;
import com.amazon.alexamediaplayer.api.communicator.ISpotifyCommunicator;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvent;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.api.playback.PlaybackStateProvider;
import com.amazon.alexamediaplayer.avscomponent.ContentFocusManager;
import com.amazon.alexamediaplayer.avscomponent.DeviceCapabilityManager;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AlexaErrorHandler;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AlexaMetadataEventHandler;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AlexaPlaybackEventsHandler;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerPlaybackStateProvider;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.NextTrackFetcher;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.PlayerInfoFetcher;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.ProgressReportsHandler;
import com.amazon.alexamediaplayer.avscomponent.common.ClearPlayerListener;
import com.amazon.alexamediaplayer.avscomponent.common.CommonRegistry;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerPlaybackEventsHandler;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerPlaybackStateProvider;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerSequenceController;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.SequenceItemRequester;
import com.amazon.alexamediaplayer.avscomponent.spotify.SpotifyListenerFactory;
import com.amazon.alexamediaplayer.avscomponent.spotify.SpotifyPlaybackStateProvider;
import com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners.SpotifyEsdkVolumeController;
import com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners.SpotifyEventListenerRegistry;
import com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners.SpotifyLogoutCountDownListener;
import com.amazon.alexamediaplayer.caption.CaptionsListener;
import com.amazon.alexamediaplayer.caption.InternalCaptionsRenderer;
import com.amazon.alexamediaplayer.configuration.Configuration;
import com.amazon.alexamediaplayer.configuration.SpotifyConfiguration;
import com.amazon.alexamediaplayer.mediasession.MediaSessionHandler;
import com.amazon.alexamediaplayer.mediasession.MediaSessionManager;
import com.amazon.alexamediaplayer.metrics.AudioPlaybackTimeMetric;
import com.amazon.alexamediaplayer.metrics.MetricsStateRecorder;
import com.amazon.alexamediaplayer.metrics.NameVerifyingMetricsPublisher;
import com.amazon.alexamediaplayer.metrics.ReplaceAllEventMetricsStopwatch;
import com.amazon.alexamediaplayer.metrics.SpotifyMetrics;
import com.amazon.alexamediaplayer.metrics.TrackMetricFactory;
import com.amazon.alexamediaplayer.oasis.OasisTrackInfo;
import com.amazon.alexamediaplayer.parser.BandwidthLimitReceiver;
import com.amazon.alexamediaplayer.parser.WHALogicalTrackTimingReceiver;
import com.amazon.alexamediaplayer.parser.WHAPlaybackAttributesChangedReceiver;
import com.amazon.alexamediaplayer.parser.WHAPrimitivesReceiver;
import com.amazon.alexamediaplayer.playback.AutoTrackProgressionMetric;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.playback.MediaPlayerThread;
import com.amazon.alexamediaplayer.playback.PausedTimer;
import com.amazon.alexamediaplayer.playback.PlaybackBufferUnderrunMetric;
import com.amazon.alexamediaplayer.playback.PlaybackTimeMetric;
import com.amazon.alexamediaplayer.playback.ProgressListener;
import com.amazon.alexamediaplayer.playback.ProgressPoller;
import com.amazon.alexamediaplayer.playback.SeekCompleteHandler;
import com.amazon.alexamediaplayer.playback.SeekCompleteListener;
import com.amazon.alexamediaplayer.playback.datasource.DataSourceFactoryProvider;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioClientFactory;
import com.amazon.alexamediaplayer.processors.CommandProcessorRegistry;
import com.amazon.alexamediaplayer.processors.audioplayer.ClearQueueCommandProcessor;
import com.amazon.alexamediaplayer.processors.audioplayer.PlayCommandProcessor;
import com.amazon.alexamediaplayer.processors.audioplayer.StopCommandProcessor;
import com.amazon.alexamediaplayer.processors.audioplayer.UpdateProgressReportIntervalCommandProcessor;
import com.amazon.alexamediaplayer.processors.mediaplayer.AppendSequenceCommandProcessor;
import com.amazon.alexamediaplayer.processors.mediaplayer.MediaPlayerStopCommandProcessor;
import com.amazon.alexamediaplayer.processors.mediaplayer.PlayItemCommandProcessor;
import com.amazon.alexamediaplayer.processors.mediaplayer.SeekCommandProcessor;
import com.amazon.alexamediaplayer.processors.mediaplayer.StoreSequenceCommandProcessor;
import com.amazon.alexamediaplayer.processors.oasis.OasisPlayCommandProcessor;
import com.amazon.alexamediaplayer.processors.spotify.SpotifyDiscoverableProcessor;
import com.amazon.alexamediaplayer.processors.spotify.SpotifyLoginOAuthProcessor;
import com.amazon.alexamediaplayer.processors.spotify.SpotifyLogoutProcessor;
import com.amazon.alexamediaplayer.processors.spotify.SpotifyNextProcessor;
import com.amazon.alexamediaplayer.processors.spotify.SpotifyPauseProcessor;
import com.amazon.alexamediaplayer.processors.spotify.SpotifyPlayProcessor;
import com.amazon.alexamediaplayer.processors.spotify.SpotifyPlayUriProcessor;
import com.amazon.alexamediaplayer.processors.spotify.SpotifyPreviousProcessor;
import com.amazon.alexamediaplayer.processors.spotify.SpotifyRepeatProcessor;
import com.amazon.alexamediaplayer.processors.spotify.SpotifySeekProcessor;
import com.amazon.alexamediaplayer.processors.spotify.SpotifyShuffleProcessor;
import com.amazon.alexamediaplayer.processors.spotify.SpotifyWhaPlayCommandProcessor;
import com.amazon.alexamediaplayer.processors.wholehomeaudio.WHAStopCommandProcessor;
import com.amazon.alexamediaplayer.processors.wholehomeaudio.WhaPlayCommandProcessor;
import com.amazon.alexamediaplayer.spotify.CredentialsCache;
import com.amazon.alexamediaplayer.spotify.ESDKSwitcherFactory;
import com.amazon.alexamediaplayer.spotify.IESDKSwitcher;
import com.amazon.alexamediaplayer.spotify.InMemoryCredentialsCache;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyDeviceDataManager;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.spotify.SpotifyMode;
import com.amazon.alexamediaplayer.spotify.SpotifyStatus;
import com.amazon.alexamediaplayer.spotify.SpotifyTrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.BuildModelUtil;
import com.amazon.alexamediaplayer.util.WifiLockController;
import com.amazon.alexamediaplayer.wholehomeaudio.ClusterEnabledCommunicatorProvider;
import com.amazon.alexamediaplayer.wholehomeaudio.ClusterInfoExtractor;
import com.amazon.alexamediaplayer.wholehomeaudio.WHAInterfaceSwitchHandler;
import com.amazon.alexamediaplayer.wholehomeaudio.WhaCapabilitiesExchange;
import com.amazon.flagfactory.FlagFactory;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;
import com.amazon.whad.api.WhaCapability;
import com.amazon.whad.api.WholeHomeAudioServiceClient;
import com.google.android.exoplayer.util.Logger;
import com.google.android.exoplayer.util.VerboseLogUtil;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Defines the top level object for the Alexa Media Player (AMP). It processes media playback
 * commands, manages the playback thread and reports playback state to Alexa.
 * <p>
 * Typical usage:
 * <pre><code>
 *  AlexaMediaPlayer alexaMediaPlayer = new AlexaMediaPlayer(config);
 *  alexaMediaPlayer.addPlayerStateChangeListener(listener);
 *  alexaMediaPlayer.initialize(getApplicationContext());
 *  alexaMediaPlayer.handleCommand(command);
 *  alexaMediaPlayer.teardown(); // releases all the resources
 * </code></pre>
 * Commands are only handled between initialize() and teardown(); commands sent outside
 * of that period are discarded.
 * </p>
 */
public class AlexaMediaPlayer {

    public static final String NATIVE_TAG = "AMPNative";
    private static final String TAG = AMPLogger.tagForClass(AlexaMediaPlayer.class);
    private static final int LOGOUT_TIMEOUT_MS = 2000;
    private static final long PLAYBACK_METRIC_THRESHOLD_MS = TimeUnit.MINUTES.toMillis(5);

    static final float VOLUME_MIN = 0;

    static final float VOLUME_MAX = 1;

    public static final long DURATION_UNAVAILABLE = -1;
    private static final int PROTECTED_STORAGE_TARGET_API = 24;

    // Used to synchronize seeking and getCurrentPosition (see getCurrentPosition javadoc)
    private final Object mPositionLock = new Object();

    private final Configuration mConfiguration;
    private final StateManager mStateManager;
    private Context mApplicationContext;
    private MediaPlayerThread mMediaPlayerThread;
    private Handler mMediaPlayerThreadHandler;
    private VolumeController mVolumeController;

    /*
     * Indicates whether initialize has already been entered.
     * This can be used to determine if a client has called initialize more than once
     * to prevent multiple re-entrant initialize calls
     */
    private boolean mAMPInitialized = false;

    /*
     * Indicates whether initialization has finished
     */
    private boolean ampInitializationFinished = false;

    AtomicBoolean spotifySupported = new AtomicBoolean(true);
    boolean spotifyInitialized = false;  // set once the Spotify ESDK setup in initializeSpotify completes
    SpotifyMode mSpotifyMode;
    SpotifyEventListenerRegistry mSpotifyEventListenerRegistry;
    SpotifyLogoutCountDownListener mSpotifyLogoutCountdownListener;

    private WifiLockController mWifiLockController;


    private final SeekCompleteListener mSeekCompleteHandler;
    private CredentialsCache mSpotifyCredentialsCache;

    private PlayerVolumeRequestListener mPlayerVolumeRequestListener;
    private PlayerInfoFetcher mPlayerInfoFetcher;

    private ProgressPoller mProgressPoller;

    private AlexaPlaybackEventsHandler mAlexaPlaybackEventsHandler;
    private NextTrackFetcher mNextTrackFetcher;
    private ProgressReportsHandler mProgressReportsHandler;
    private AlexaMetadataEventHandler mMetadataEventHandler;
    private AlexaErrorHandler mAlexaErrorHandler;

    private ClusterInfoExtractor mClusterInfoExtractor;

    private IMetricsRecorder metricsRecorder;
    private final CommonRegistry<TrackInfo, PlaybackStateProvider> mPlaybackStateProviderRegistry;
    private final CommonRegistry<TrackInfo, IPlaybackStateChangedCommunicator> mCommunicatorRegistry;
    private CommunicatorPostStateChangedProgressListener mProgressListener;

    private IESDKSwitcher mESDKSwitcher;

    private ICommunicatorProvider mSingleDeviceCommunicatorProvider;
    private ICommunicatorProvider mClusterCommunicatorProvider;

    private CommandProcessorRegistry mCommandProcessorRegistry;
    private SpotifyDeviceDataManager mSpotifyDeviceDataManager;
    private SpotifyCommander mSpotifyCommander;
    private MediaSessionManager mMediaSessionManager;
    private SpotifyEsdkVolumeController mSpotifyEsdkVolumeController;

    //Reference to Flag Factory to set device flags locally
    private final FlagFactory mFlagFactory;

    // reference to Context which can be used to get a Device Protected Storage Context
    private Context mProtectedApplicationContext;

    /**
     * These seek fields are static, so every AlexaMediaPlayer instance in the process shares one
     * accumulated seek state.
     */
    private static long seekPosition;

    private static String audioItemId;
    private static boolean isFirstSeekCall = true;
    private EventBus eventBus;

    private BandwidthLimitReceiver bandwidthLimitReceiver = null;
    private WHAPlaybackAttributesChangedReceiver whaPlaybackAttributesChangedReceiver = null;
    private WHALogicalTrackTimingReceiver whaLogicalTrackTimingReceiver = null;
    private WHAPrimitivesReceiver whaPrimitivesReceiver = null;

    private WhaCapabilitiesExchange whaCapabilitiesExchange;

    private InternalCaptionsRenderer mInternalTextRenderer;
  
    private static int buildVersion = 0;
    private static String cryptoState = "none";
    private static String cryptoType = "none";

    /**
     * Creates a new instance of AlexaMediaPlayer with default collaborators.
     * @param configuration an instance of {@link Configuration} for the AlexaMediaPlayer to use
     */
    public AlexaMediaPlayer(Configuration configuration) {
        this(configuration, new StateManager(), new PlayerVolumeRequestListener(), FlagFactory.getInstance(), EventBus.getDefault());
    }

    // Package-private constructor; order matters during initialization
    AlexaMediaPlayer(
            Configuration configuration,
            StateManager stateManager,
            PlayerVolumeRequestListener playerVolumeRequestListener,
            FlagFactory flagFactory,
            EventBus eventBus) {
        Log.i(TAG, "Constructing AMP; version= 2.1.71448.0");
        mStateManager = stateManager;

        // Process configuration
        Preconditions.checkNotNull(configuration, "Configuration must not be null");
        mConfiguration = configuration;

        //Set the communicator providers. Used to retrieve appropriate communicators for the device configuration.
        mClusterCommunicatorProvider = new ClusterEnabledCommunicatorProvider(mConfiguration.getAlexaServiceCommunicator());
        mSingleDeviceCommunicatorProvider = mConfiguration.getAlexaServiceCommunicator();
        mCommandProcessorRegistry = new CommandProcessorRegistry();
        // The seek handler is given the cluster-enabled audio player communicator, not the
        // single-device one.
        mSeekCompleteHandler = new SeekCompleteHandler(mStateManager, mClusterCommunicatorProvider.getAudioPlayerCommunicator());

        // Initialize Managers
        mPlayerVolumeRequestListener = playerVolumeRequestListener;
        mPlayerVolumeRequestListener.setAlexaMediaPlayer(this);

        mVolumeController = configuration.getVolumeController();

        //Initialize flag factory
        mFlagFactory = flagFactory;

        mPlaybackStateProviderRegistry = new CommonRegistry<>();
        mCommunicatorRegistry = new CommonRegistry<>();

        // Progress polling and the listener that posts state to communicators are created only for
        // a positive frequency; otherwise both stay null and the add and remove listener methods
        // throw.
        if(mConfiguration.getProgressPollFrequency() > 0L) {
            mProgressPoller = new ProgressPoller(this, mConfiguration.getProgressPollFrequency());
            mProgressListener = new CommunicatorPostStateChangedProgressListener(this,
                    mPlaybackStateProviderRegistry,
                    mCommunicatorRegistry,
                    mConfiguration.getProgressPollFrequency());
        }

        // register providers and communicators for AudioPlayerTrackInfo
        final PlaybackStateProvider playerInfoProvider = new AudioPlayerPlaybackStateProvider(mStateManager);
        final IAudioPlayerCommunicator audioPlayerCommunicator = mClusterCommunicatorProvider.getAudioPlayerCommunicator();
        mPlaybackStateProviderRegistry.register(AudioPlayerTrackInfo.class,
                playerInfoProvider);
        mCommunicatorRegistry.register(AudioPlayerTrackInfo.class, audioPlayerCommunicator);

        // initialize the media session manager, only if Media Session handler is present
        initializeMediaSessionManager(configuration.getMediaSessionHandler());
        initializeDebugProperties();

        // Internal renderer for captions
        mInternalTextRenderer = new InternalCaptionsRenderer();
        this.eventBus = eventBus;
    }

    private DataSourceFactoryProvider createDatasourceFactoryProvider(Context context) {
        // A system property replaces the real data sources with test stubs.
        final boolean testDataSourceStubs = Properties.getProperty("persist.amp.test.dsstubs", false);
        if (testDataSourceStubs) {
            return DataSourceFactoryProvider.getTestInstance(context, metricsRecorder);
        }

        return DataSourceFactoryProvider.getInstance(metricsRecorder);
    }

    /**
     * Initializes the MediaPlayer Core and configures the {@link Configuration} and {@code mApplicationContext} objects for its use.
     * @param context Context associated to the Application implementing AlexaMediaPlayer
     *                {@see <a href="http://developer.android.com/reference/android/content/Context.html">
     *                Android documentation on context.</a>}
     */
    public void initialize(Context context) {
        // The guard is set inside the lock before any work begins, so a second or concurrent
        // initialize call fails fast even while the first is still running, and even after
        // teardown.
        synchronized (this) {
            Preconditions.checkArgument(!mAMPInitialized, "AlexaMediaPlayer cannot be reinitialized");
            mAMPInitialized = true;
        }
        Log.i(TAG, "Initializing AMP; version=2.1.71448.0");

        // Initialize internals
        Preconditions.checkNotNull(context);

        BuildModelUtil.getInstance().initialize(context);

        setApplicationContext(context.getApplicationContext());
        // This is called before initalizeFlags, which on MMSDK devices reads
        // mProtectedApplicationContext.
        setProtectedApplicationContext(context);

        //Initialize the flag factory
        if (isUserSetupComplete(mApplicationContext)) {
            initalizeFlags();
        }

        // The metrics recorder must exist before the Spotify commander, the capabilities exchange
        // and the handlers below, all of which take it as an argument.
        initializeMetricsRecorder();

        SpotifyConfiguration spotifyConfig = mConfiguration.getSpotifyConfiguration();
        if (spotifyConfig != null) {
            // mSpotifyMode is set only when a Spotify configuration exists; several methods treat
            // a null mode as "no ESDK support".
            mSpotifyMode = mConfiguration.getSpotifyConfiguration().getSpotifyMode();
            if (mSpotifyMode.esdkSupported()) {
                setSpotifyCommander(
                        new SpotifyCommander(
                                mConfiguration.getSpotifyConfiguration(),
                                metricsRecorder,
                                getSpotifyCommunicatorProvider().getSpotifyCommunicator()));
            }
        }

        final WholeHomeAudioServiceClient whaClient = WholeHomeAudioClientFactory.getInstance().getWHAClient();

        whaCapabilitiesExchange = new WhaCapabilitiesExchange(whaClient, metricsRecorder);

        // The capabilities exchange is passed to the whole-home audio client only when Spotify is
        // absent or this device is a player; otherwise the client is initialized without it.
        if (mSpotifyMode == null || mSpotifyMode.isPlayer()) {
            whaClient.initialize(context, whaCapabilitiesExchange);
        } else {
            whaClient.initialize(context);
        }

        DeviceCapabilityManager.getInstance().initialize(context, true);

        AudioPlayerVersion.MajorVersion majorVersion;
        final String audioPlayerMajorVersionString = DeviceCapabilityManager.getInstance().getStaticVersion(DeviceCapabilityManager.DynamicInterface.AudioPlayer.name());

        majorVersion = AudioPlayerVersion.MajorVersion.fromVersionString(audioPlayerMajorVersionString);

        // A version string that cannot be parsed, or is missing, falls back to AudioPlayer 1.x,
        // and the fallback is logged as an error.
        if(majorVersion != null) {
            Log.i(TAG, "Setting AudioPlayer major version to " + majorVersion + " (" + audioPlayerMajorVersionString + ")");
        } else {
            majorVersion = AudioPlayerVersion.MajorVersion.AUDIOPLAYER_1X;
            Log.e(TAG, "Setting AudioPlayer major version to default of " + majorVersion);
        }

        AudioPlayerVersion.setMajorVersion(majorVersion);

        mAlexaErrorHandler = new AlexaErrorHandler(
            mClusterCommunicatorProvider,
            metricsRecorder,
            mPlaybackStateProviderRegistry,
            mApplicationContext);

        // Initialize internal components
        initializeMediaPlayerThread(context);
        mESDKSwitcher = ESDKSwitcherFactory.createESDKSetter(context, mConfiguration.getSpotifyConfiguration());

        // State change listeners must be created before the lines below use them;
        // mNextTrackFetcher is built here and is dereferenced two statements later.
        initializeStateChangeListeners(mApplicationContext);

        final MainPlayer mainPlayer = mMediaPlayerThread.getMainPlayer();

        mVolumeController.registerPlayerVolumeChangedListener(mPlayerVolumeRequestListener);

        mNextTrackFetcher.setMainPlayer(mainPlayer);
        mProgressReportsHandler = new ProgressReportsHandler(mClusterCommunicatorProvider.getAudioPlayerCommunicator(), mStateManager, mMediaPlayerThreadHandler, mainPlayer);

        mMediaPlayerThread.addSeekCompleteListener(mProgressReportsHandler);
        mMediaPlayerThread.addSeekCompleteListener(mSeekCompleteHandler);

        if (mConfiguration.getSpotifyConfiguration() != null) {
            initializeSpotify(mConfiguration.getSpotifyConfiguration(), mainPlayer);
        }

        // The audio player processors are registered after mProgressReportsHandler is created,
        // because the progress interval processor takes it as an argument.
        initializeCommandProcessorRegistry(mainPlayer);

        if(mProgressPoller != null) {
            mProgressPoller.addProgressListener(mProgressListener, mMediaPlayerThreadHandler);
        }

        initializeMediaPlayerDeviceInterface(mainPlayer);
        mStateManager.addTrackStateChangeListener(new WHAInterfaceSwitchHandler());

        // Playback time metrics
        PlaybackTimeMetric playbackTimeMetric = new PlaybackTimeMetric(metricsRecorder);
        mStateManager.addTrackStateChangeListener(playbackTimeMetric);

        AudioPlaybackTimeMetric audioPlaybackTimeMetric = new AudioPlaybackTimeMetric(metricsRecorder);
        mStateManager.addTrackStateChangeListener(audioPlaybackTimeMetric);

        // Poll the playback time metric every PLAYBACK_METRIC_THRESHOLD_MS
        ProgressPoller minuteProgressPoller = new ProgressPoller(this, PLAYBACK_METRIC_THRESHOLD_MS);
        minuteProgressPoller.addProgressListener(playbackTimeMetric,mMediaPlayerThreadHandler);

        whaLogicalTrackTimingReceiver = new WHALogicalTrackTimingReceiver();
        WHALogicalTrackTimingReceiver.register(whaLogicalTrackTimingReceiver, mApplicationContext);
        whaPlaybackAttributesChangedReceiver = new WHAPlaybackAttributesChangedReceiver();
        WHAPlaybackAttributesChangedReceiver.register(whaPlaybackAttributesChangedReceiver, mApplicationContext);
        whaPrimitivesReceiver = new WHAPrimitivesReceiver();
        WHAPrimitivesReceiver.register(whaPrimitivesReceiver, mApplicationContext, this);

        // Receiver for bandwidth limits is only registered on debug builds
        if (Properties.isDebugBuild()) {
            bandwidthLimitReceiver = new BandwidthLimitReceiver();
            BandwidthLimitReceiver.register(bandwidthLimitReceiver, mApplicationContext);
        }

        //Update assignment to ampInitializationFinished with lock
        synchronized (this) {
            ampInitializationFinished = true;
        }

    }

    /**
     * Returns a boolean that indicates if the AMP initialization is finished.
     * @return true if initialization is finished and false otherwise
     */
    public boolean isInitialized() {
        // The field is read without taking the lock that guards its write.
        return ampInitializationFinished;
    }

    //NOTE Expects for mConfiguration instance to be initialized already
    private void initializeMetricsRecorder(){
        // Recording continues even with no configured publishers; only the name-verifying
        // publisher below is attached.
        if (mConfiguration.getMetricsPublishers().isEmpty()) {
            Log.w(TAG, "No metrics publishers were configured, no metrics will be recorded");
        }

        List<IMetricsPublisher> allPublishers = mConfiguration.getMetricsPublishers();

        //Add this publisher to verify that all metrics that are be recorded are named correctly
        allPublishers.add(new NameVerifyingMetricsPublisher());

        metricsRecorder = new MetricsRecorderProvider(allPublishers).getMetricsRecorder();
        TrackMetricFactory.setMetricsRecorder(metricsRecorder);
    }

    /*
     * Initialize the Flag Factory.
     * For MMSDK devices the protected application context is used,
     * for other devices the application context.
     */

    private void initalizeFlags(){
        Log.i(TAG, "checking for initialize flags: " + BuildModelUtil.getInstance().isMMSDK());

        if (BuildModelUtil.getInstance().isMMSDK()  ) {
            mFlagFactory.init(mProtectedApplicationContext);
        } else {
            mFlagFactory.init(mApplicationContext);
        }
    }

    void initializeSpotify(SpotifyConfiguration spotifyConfiguration, MainPlayer mainPlayer) {
        // The Spotify event listeners and the volume controller post to this handler, so the media
        // player thread has to be running first.
        if (mMediaPlayerThreadHandler == null) {
            throw new IllegalStateException("MediaPlayerThreadHandler must be initialized before" +
                            " SpotifyCommander");
        }

        // Without ESDK support the device data manager, credentials cache, logout listener and
        // ESDK volume controller stay null and are passed on as null below.
        if (mSpotifyMode.esdkSupported()) {
            mSpotifyDeviceDataManager = new SpotifyDeviceDataManager(mSpotifyCommander);

            // notify the registered listeners with the initial display name
            mSpotifyDeviceDataManager.onSpotifyDeviceDataChange(spotifyConfiguration.getDisplayName());

            // init credentials cache and logout listeners
            setSpotifyCredentialsCache(new InMemoryCredentialsCache());
            mSpotifyLogoutCountdownListener = new SpotifyLogoutCountDownListener();

            // init volume controller
            mSpotifyEsdkVolumeController = new SpotifyEsdkVolumeController(mMediaPlayerThreadHandler, mSpotifyCommander, metricsRecorder);
        }

        SpotifyListenerFactory spotifyListenerFactory = new SpotifyListenerFactory(
                    mSpotifyMode,
                    mSpotifyCommander,
                    mSpotifyDeviceDataManager,
                    mainPlayer);

        // init registry with listeners and initialize the listeners
        mSpotifyEventListenerRegistry = SpotifyEventListenerRegistry.getAndInitializeListeners(mStateManager,
                                                                        getSpotifyCommunicatorProvider(),
                                                                        mSpotifyLogoutCountdownListener,
                                                                        mSpotifyEsdkVolumeController,
                                                                        spotifyListenerFactory,
                                                                        mSpotifyMode);

        //create and register spotify specific state change listeners
        for (TrackStateChangeListener stateHandler : spotifyListenerFactory.createSpotifyInterfaceSwitchHandlers()) {
            addTrackStateChangeListener(stateHandler);
        }

        PlaybackStateProvider spotifyStateProvider = new SpotifyPlaybackStateProvider(mSpotifyCommander);
        final ISpotifyCommunicator spotifyStateCommunicator = mClusterCommunicatorProvider.getSpotifyCommunicator();

        mPlaybackStateProviderRegistry.register(SpotifyTrackInfo.class, spotifyStateProvider);
        mCommunicatorRegistry.register(SpotifyTrackInfo.class, spotifyStateCommunicator);

        // once spotify has been started, send its state to Alexa
        if (spotifyStartUp()) {
            sendSpotifyUpdateState();
        }

        if (mSpotifyMode.esdkSupported()) {
            if (mVolumeController != null) {
                mSpotifyEsdkVolumeController.setVolumeController(mVolumeController);
                mVolumeController.registerDeviceVolumeChangedListener(mSpotifyEsdkVolumeController);
            }

            //we are done with init steps, enable directive handling
            initializeSpotifyDirectiveProcessors(mainPlayer);
            // enableSpotifyEsdk does nothing until this flag is true, so enable or support changes
            // made before this point only update stored state.
            spotifyInitialized = true;
       }
    }

    private void initializeSpotifyDirectiveProcessors(MainPlayer mainPlayer) {

        mCommandProcessorRegistry.register(
                SpotifyLoginOAuthCommand.class,
                new SpotifyLoginOAuthProcessor(
                        mSpotifyCommander));
        mCommandProcessorRegistry.register(
                SpotifyPlayUriCommand.class,
                new SpotifyPlayUriProcessor(
                    mSpotifyCommander,
                    mainPlayer));

        mCommandProcessorRegistry.register(
                SpotifyPlayCommand.class,
                new SpotifyPlayProcessor(
                    mSpotifyCommander,
                    new SpotifyPlayProcessor.AlexaSpotifyPlayErrorNotifier(
                        getSpotifyCommunicatorProvider().getSpotifyCommunicator()),
                    mainPlayer));

        mCommandProcessorRegistry.register(
                SpotifyPauseCommand.class,
                new SpotifyPauseProcessor(
                    mSpotifyCommander));
        mCommandProcessorRegistry.register(
                SpotifySeekCommand.class,
                new SpotifySeekProcessor(
                    mSpotifyCommander));
        mCommandProcessorRegistry.register(
                SpotifyNextCommand.class,
                new SpotifyNextProcessor(
                        mSpotifyCommander));
        mCommandProcessorRegistry.register(
                SpotifyPreviousCommand.class,
                new SpotifyPreviousProcessor(
                    mSpotifyCommander));
        mCommandProcessorRegistry.register(
                SpotifyShuffleCommand.class,
                new SpotifyShuffleProcessor(
                    mSpotifyCommander));
        mCommandProcessorRegistry.register(
                SpotifyRepeatCommand.class,
                new SpotifyRepeatProcessor(
                    mSpotifyCommander));
        mCommandProcessorRegistry.register(
                SpotifyLogoutCommand.class,
                new SpotifyLogoutProcessor(
                    mSpotifyCommander,
                    mSpotifyCredentialsCache));
        mCommandProcessorRegistry.register(SpotifyDiscoverableCommand.class,
                new SpotifyDiscoverableProcessor(
                        mSpotifyCommander));
    }

    private void initializeMediaPlayerDeviceInterface(MainPlayer mainPlayer) {
        MediaPlayerSequenceController mediaPlayerSequenceController = new MediaPlayerSequenceController(
                mainPlayer, mAlexaErrorHandler, metricsRecorder);
        final IMediaPlayerCommunicator mediaPlayerCommunicator = mClusterCommunicatorProvider.getMediaPlayerCommunicator();
        mediaPlayerCommunicator.initialize(mApplicationContext, mMediaPlayerThreadHandler, "2.1.71448.0");
        // register available state change listeners for MediaPlayer
        mStateManager.addTrackStateChangeListener(mediaPlayerSequenceController);

        MediaPlayerPlaybackEventsHandler mediaPlayerPlaybackEventsHandler = new MediaPlayerPlaybackEventsHandler(
                mediaPlayerCommunicator,
                mediaPlayerSequenceController);
        mStateManager.addTrackStateChangeListener(mediaPlayerPlaybackEventsHandler);

        SequenceItemRequester sequenceItemRequester = new SequenceItemRequester(
                mediaPlayerCommunicator, mediaPlayerSequenceController);
        // automatically request the next item in the sequence when currently playing item ends
        mStateManager.addTrackStateChangeListener(sequenceItemRequester);

        // register a new provider for data for currently playing MediaPlayer item
        PlaybackStateProvider mediaPlayerStateProvider =
                new MediaPlayerPlaybackStateProvider(mediaPlayerSequenceController);
        mPlaybackStateProviderRegistry.register(MediaPlayerTrackInfo.class, mediaPlayerStateProvider);
        mCommunicatorRegistry.register(MediaPlayerTrackInfo.class, mediaPlayerCommunicator);

        //Initialize the directive processors for MediaPlayerDeviceInterface
        initializeMediaPlayerDirectiveProcessors(mainPlayer, mediaPlayerSequenceController);
    }

    private void initializeMediaPlayerDirectiveProcessors(MainPlayer mainPlayer,
            MediaPlayerSequenceController mediaPlayerSequenceController) {
        mCommandProcessorRegistry.register(
                PlayItemCommand.class,
                new PlayItemCommandProcessor(mediaPlayerSequenceController));

        mCommandProcessorRegistry.register(
                MediaPlayerStopCommand.class,
                new MediaPlayerStopCommandProcessor(mainPlayer));

        mCommandProcessorRegistry.register(
                SeekCommand.class,
                new SeekCommandProcessor(this));

        mCommandProcessorRegistry.register(
                StoreSequenceCommand.class,
                new StoreSequenceCommandProcessor(mediaPlayerSequenceController));

        mCommandProcessorRegistry.register(
                AppendSequenceCommand.class,
                new AppendSequenceCommandProcessor(mediaPlayerSequenceController));
    }

    void initializeDebugProperties() {
        VerboseLogUtil.setEnableAllTags(Properties.getProperty("persist.amp.log.verbose",false));
        Logger.setLogLevel(Logger.Module.AudioVideo, Properties.getProperty("persist.amp.log.audiovideo",Log.INFO));
    }

    private void sendSpotifyUpdateState() {
        if (mSpotifyCommander == null) {
            Log.w(TAG, "sendSpotifyUpdateState - not sending, commander is null");
            return;
        }

        SpotifyStatus spotifyStatus = mSpotifyCommander.getSpotifyStatus();
        if (spotifyStatus == null) {
            Log.w(TAG, "sendSpotifyUpdateState - not sending, status is null");
            return;
        }

        SpotifyPlaybackState spotifyPlaybackState = spotifyStatus.mState;

        ISpotifyCommunicator spotifyCommunicator = getSpotifyCommunicatorProvider().getSpotifyCommunicator();
        if (spotifyCommunicator != null) {
            Log.i(TAG, "Sending spotify UPDATE event");
            spotifyCommunicator.sendEvent(SpotifyEvent.builder()
                    .spotifyEventType(SpotifyEvents.UPDATE)
                    .build(), spotifyPlaybackState);

        } else {
            Log.wtf(TAG, "Trying to send spotify UPDATE event on a null communicator");
        }
    }

    private void sendSpotifyRequestLogin() {
        // Unlike sendSpotifyUpdateState, this has no null checks on the commander or its status.
        SpotifyPlaybackState spotifyPlaybackState = mSpotifyCommander.getSpotifyStatus().mState;
        ISpotifyCommunicator spotifyCommunicator = getSpotifyCommunicatorProvider().getSpotifyCommunicator();
        if (spotifyCommunicator != null) {
            Log.i(TAG, "Sending spotify REQUEST_LOGIN event");
            spotifyCommunicator.sendEvent(SpotifyEvent.builder()
                    .spotifyEventType(SpotifyEvents.REQUEST_LOGIN)
                    .build(), spotifyPlaybackState);

        } else {
            Log.wtf(TAG, "Trying to send spotify REQUEST_LOGIN event on a null communicator");
        }
    }

    private void initializeCommandProcessorRegistry(MainPlayer mainPlayer) {
        PlayCommandProcessor playCommandProcessor =
                new PlayCommandProcessor(
                    mainPlayer,
                    mStateManager,
                    mAlexaErrorHandler,
                    metricsRecorder);
        mCommandProcessorRegistry.register(PlayCommand.class, playCommandProcessor);

        mCommandProcessorRegistry.register(
                StopCommand.class,
                new StopCommandProcessor(
                    mainPlayer,
                    mStateManager));

        mCommandProcessorRegistry.register(
                ClearQueueCommand.class,
                new ClearQueueCommandProcessor(
                    mainPlayer,
                    mClusterCommunicatorProvider.getAudioPlayerCommunicator(),
                    playCommandProcessor,
                    mStateManager));

        mCommandProcessorRegistry.register(
                UpdateProgressReportIntervalCommand.class,
                new UpdateProgressReportIntervalCommandProcessor(
                    mainPlayer,
                    mProgressReportsHandler,
                    mClusterCommunicatorProvider.getAudioPlayerCommunicator(),
                    mStateManager));

        mCommandProcessorRegistry.register(
                WHAStopCommand.class,
                new WHAStopCommandProcessor(
                    mainPlayer));

        WhaPlayCommandProcessor whaPlayCommandProcessor =
                new WhaPlayCommandProcessor(
                    mainPlayer,
                    mAlexaErrorHandler,
                    metricsRecorder);

        mCommandProcessorRegistry.register(
                WhaPlayCommand.class,
                whaPlayCommandProcessor);

        mCommandProcessorRegistry.register(
                SpotifyWhaPlayCommand.class,
                new SpotifyWhaPlayCommandProcessor(whaPlayCommandProcessor));

        mCommandProcessorRegistry.register(
                OasisPlayCommand.class,
                new OasisPlayCommandProcessor(
                    mainPlayer, metricsRecorder));
    }

    private void initializeStateChangeListeners(Context context) {
        mAlexaPlaybackEventsHandler = new AlexaPlaybackEventsHandler(
                mClusterCommunicatorProvider.getAudioPlayerCommunicator(), mStateManager);

        mNextTrackFetcher = new NextTrackFetcher(
                mClusterCommunicatorProvider.getAudioPlayerCommunicator(), mStateManager);

        mClusterInfoExtractor = new ClusterInfoExtractor(
                mStateManager,
                (ClusterEnabledCommunicatorProvider) mClusterCommunicatorProvider,
                new TimeSequenceBuilderClient(context));

        AutoTrackProgressionMetric autoTrackProgressionMetric =
                new AutoTrackProgressionMetric(metricsRecorder);
        mStateManager.addTrackStateChangeListener(autoTrackProgressionMetric);
        mStateManager.addPlayerStateChangeListener(autoTrackProgressionMetric);

        mWifiLockController = new WifiLockController(context);
        mStateManager.addPlayerStateChangeListener(mWifiLockController);

        mStateManager.addTrackStateChangeListener(
                new ContentFocusManager(mClusterCommunicatorProvider.getDeviceStateCommunicator()));

        mStateManager.addTrackStateChangeListener(
                new PlaybackBufferUnderrunMetric(metricsRecorder));
        mStateManager.addTrackStateChangeListener(
                MetricsStateRecorder.create(metricsRecorder));
        mStateManager.addPlayerStateChangeListener(
                new PausedTimer(metricsRecorder));

        mStateManager.addPlayerStateChangeListener(new ClearPlayerListener(mMediaPlayerThread));
        // mESDKSwitcher is created in initialize before this method is called; calling this method
        // earlier would dereference null.
        mStateManager.addPlayerStateChangeListener(mESDKSwitcher.init());

        ReplaceAllEventMetricsStopwatch.addToStateManager(mStateManager);
    }

    private ICommunicatorProvider getSpotifyCommunicatorProvider() {
        // This reads the Spotify configuration with no null check, so it may only be called when a
        // Spotify configuration is present.
        return mConfiguration.getSpotifyConfiguration().isWhaMode()? mClusterCommunicatorProvider: mSingleDeviceCommunicatorProvider;
    }

    void initializeMediaPlayerThread(Context context) {
        mPlayerInfoFetcher = new PlayerInfoFetcher(mClusterCommunicatorProvider.getGetPlayerInfoEventCommunicator());
        mMetadataEventHandler = new AlexaMetadataEventHandler(
                mClusterCommunicatorProvider.getAudioPlayerCommunicator(),
                mStateManager,
                mPlayerInfoFetcher,
                mConfiguration.allowFetchingPlayerInfoOnMetadataAvailable(),
                metricsRecorder);

        // mSpotifyCommander is still null here when ESDK is not supported, and the thread receives
        // that null.
        startMediaPlayerThread(new MediaPlayerThread(
                mApplicationContext,
                mClusterCommunicatorProvider,
                mConfiguration.getLocalContentManager(),
                mStateManager.getWriter(),
                mMetadataEventHandler,
                mAlexaErrorHandler, mCommandProcessorRegistry, mSpotifyCommander,
                createDatasourceFactoryProvider(context), metricsRecorder,
                mPlaybackStateProviderRegistry, mCommunicatorRegistry,
                mInternalTextRenderer,
                mConfiguration.getAudioAttributes(),
                whaCapabilitiesExchange));
    }

    void startMediaPlayerThread(MediaPlayerThread mediaPlayerThread){
        // The thread is started at most once; a second call is logged and ignored, which keeps a
        // second looper and handler from being created.
        if (mMediaPlayerThread != null) {
            // This will cause multiple instances of MediaPlayerThread running at the same time and should never happen.
            Log.e(TAG, "MediaPlayer has already been initialized");
            return;
        }

        mMediaPlayerThread = mediaPlayerThread;
        mMediaPlayerThread.start();
        // The handler is bound to the new thread's looper, so work posted through it runs on the
        // media player thread.
        mMediaPlayerThreadHandler = new Handler(mMediaPlayerThread.getLooper());
    }

    /*
     * If there's a valid handler for the media session, initialize the media session manager
     * and register for the state change listeners
     */
    void initializeMediaSessionManager(MediaSessionHandler handler) {
        if (handler != null) {
            Log.d(TAG, "MediaSessionHandler is present. Initializing MediaSessionManager");
            mMediaSessionManager = new MediaSessionManager(handler);
            mStateManager.addPlayerStateChangeListener(mMediaSessionManager, mMediaSessionManager.getHandlerForListeners());
            mStateManager.addTrackStateChangeListener(mMediaSessionManager, mMediaSessionManager.getHandlerForListeners());
        }else {
            Log.d(TAG, "MediaSessionHandler not present. Let the AMP consumer handle MediaSession tasks.");
        }
    }

    /**
     * Given an {@link ICommand} enqueues the associated tasks prior to the command being
     * acted upon.
     * @param command to enqueue
     */
    public void prepareCommand(ICommand command) {
        if (mMediaPlayerThread != null) {
            mMediaPlayerThread.prepareCommand(command);
        }
    }

    /**
     * Toggles the player state to paused. A listener, registered using
     * {@link #addPlayerStateChangeListener(PlayerStateChangeListener)}, will receive a
     * notification once the player has paused.
     * @param forceAbandonAudioFocus passed on to the media player thread when pausing
     */
    public void pause(boolean forceAbandonAudioFocus) {
        if (mMediaPlayerThread != null) {
            mMediaPlayerThread.pausePlaying(forceAbandonAudioFocus);
        }
    }

    /**
     * Toggles the player state to paused. A listener, registered using
     * {@link #addPlayerStateChangeListener(PlayerStateChangeListener)}, will receive a
     * notification once the player has paused.
     */
    public void pause() {
        pause(false);
    }

    /**
     * Toggles the player state to resumed. A listener, registered using
     * {@link #addPlayerStateChangeListener(PlayerStateChangeListener)}, will receive a
     * notification once the player has resumed.
     */
    public void resume(boolean forceRequestAudioFocus) {
        if (mMediaPlayerThread != null) {
            // MediaPlayer and Oasis items never force an audio focus request on resume, whatever
            // the caller passes.
            if ((getTrackInfo() instanceof MediaPlayerTrackInfo) || (getTrackInfo() instanceof OasisTrackInfo)) {
                mMediaPlayerThread.resumePlaying(false);
            } else {
                mMediaPlayerThread.resumePlaying(forceRequestAudioFocus);
            }
        }
    }

    /**
     * Advances to the next track. A listener, registered using
     * {@link #addPlayerStateChangeListener(PlayerStateChangeListener)}, will receive a notification
     * once the player has started the ensuing item.
     */
    public void next() {
        // reset the next seek call in the AMP flow. 
        isFirstSeekCall = true;
        if (mMediaPlayerThread != null) {
            mMediaPlayerThread.requestNext();
        }
    }

    /**
     * Returns to the previous track. A listener, registered using
     * {@link #addPlayerStateChangeListener(PlayerStateChangeListener)}, will receive a notification
     * once the player has started the previous item.
     */
    public void previous() {
        if (mMediaPlayerThread != null) {
            mMediaPlayerThread.requestPrevious();
        }
    }

    /**
     * Stops playback of the currently played track. A listener, registered using
     * {@link #addPlayerStateChangeListener(PlayerStateChangeListener)}, will receive a notification
     * once the player has stopped.
     */
    public void stop() {
        if ( mMediaPlayerThread != null ) {
            mMediaPlayerThread.stopPlaying();
        }
    }

    /**
     * Resets the media player. This stops playback and clears the previous player info that
     * was fetched.
     */
    public void resetPlayer() {
        stop();

        if (mPlayerInfoFetcher != null) {
            mPlayerInfoFetcher.reset();
        }
    }

    /**
     * Retrieve the current playback position in a thread safe manner. If there is an ongoing
     * seek on the MediaPlayerThread, attempts to acquire the lock on position until this completes.
     * This is so that the seek position is returned to clients accurately in UI
     * @return current position of playback.
     */
    public long getCurrentPosition() {
        // Sharing this lock with seekTo means a caller waits for a seek request in progress to be
        // handed off before it reads the position; 0 is returned when no thread exists.
        synchronized (mPositionLock) {
            return mMediaPlayerThread == null ? 0 : mMediaPlayerThread.getCurrentPosition();
        }
    }

    /**
     * Returns how much data has been loaded in milliseconds.
     * @return amount of data buffered in milliseconds.
     */
    public long getBufferedPosition() {
        // -1 signals that no media player thread exists, either before initialize or after
        // teardown.
        return mMediaPlayerThread == null ? -1 : mMediaPlayerThread.getBufferedPosition();
    }

    /**
     * Gets the playback duration of the currently playing item.
     * @return duration in milliseconds of playback time, or
     * {@link AlexaMediaPlayer#DURATION_UNAVAILABLE} in the case the player does not have an item,
     * or the item has no duration (such as a live stream).
     */
    public long getDuration() {
        return mMediaPlayerThread == null ? DURATION_UNAVAILABLE : mMediaPlayerThread.getDuration();
    }

    /**
     * Returns the current {@link TrackInfo}, otherwise null if playback has finished
     * @return Either the current TrackInfo, or null if playback is finished or in an unknown state.
     */
    public TrackInfo getTrackInfo() {
        return mStateManager.getTrackInfo();
    }


  /**
   * Synchronously check Whad Capability with given timeout.
   * @param whaCapability The capability to query
   * @param timeout The maximum time to wait.
   * @param timeunit The time unit of the timeout argument.
   * @return Boolean indicating the presence of the capability. On timeout or failure, returns null to indicate an error condition.
   */
  public Boolean checkWhaCapability( final WhaCapability whaCapability, final long timeout, final TimeUnit timeunit ) {

    final ListenableFuture<Boolean> whaCapabilitiesAvailable = whaCapabilitiesExchange.checkCapabilitiesAvailable();
    Boolean retVal = null;

    try {
      // A timeout, an interruption or a failed future all end up in the catch below and return
      // null; a false result also returns null.
      if(whaCapabilitiesAvailable.get(timeout, timeunit)) {
        retVal = whaCapabilitiesExchange.hasCapability(whaCapability);
      }
    } catch (final Exception e){
      Log.e(TAG, "WHA capabilities not available: " + e);
    }

    return retVal;
  }


  /**
     * Seek playback to a certain position of the current audio item. Synchronized on
     * mPositionLock together with getCurrentPosition.
     * @param position the position to scrub to.
     */
    public void seekTo(long position) {
        synchronized (mPositionLock) {
            if(mMediaPlayerThread != null) {
                mMediaPlayerThread.seekTo(position);
            }
        }
    }

    /**
    * Updates position seeked from the Now Playing Screen
    * @param position offset in milliseconds added to the accumulated seek position.
    * @param forceSeek if true, seek to the accumulated position.
    */
    public void onSeekFromCurrentPosition(long position, boolean forceSeek) {
        Log.i(TAG, "onSeekFromCurrentPosition");

        if (forceSeek) {
            // Resetting here means the next non-forced call captures a fresh starting position, so
            // each seek gesture starts from the live playback position.
            isFirstSeekCall = true;
          // check update the current position only if the current audio item id and the audio item id for which the seek was performed matches.
            if (audioItemId != null && audioItemId.equals(getTrackInfo().getTrackId())) {
                Log.i(TAG, "seek to the position: " + seekPosition);
                // A negative accumulated position is clamped to zero, e.g. a start of 3000 ms plus
                // offsets of -5000 ms gives -2000, which seeks to 0.
                long positionToBeSought = (seekPosition < 0) ? 0 : seekPosition;
                seekTo(positionToBeSought);
            }
            return;
        }

        // get the initial position during the seek call.
        if (isFirstSeekCall) {
            isFirstSeekCall = false;
            seekPosition = getCurrentPosition();
            audioItemId = getTrackInfo().getTrackId();
        }

        // accumulate the seek offset
        seekPosition += position;

        try {
            Log.i(TAG, "update the Now Playing Screen");
            // The running position is posted boxed as a Long, so subscribers must listen for Long
            // events to receive it.
            eventBus.post(new Long(seekPosition));
        } catch (Exception e){
            // If posting fails, the next call starts a new accumulation instead of building on a
            // position the screen never showed.
            isFirstSeekCall = true;
            Log.e(TAG, "Failed to post the Event:" + e);
        }
    }

    /**
     * Enable/disable Spotify for this device. Disabling shuts Spotify down; enabling starts
     * it and sends the Spotify state to Alexa.
     * @param spotifyEnabled True to enable Spotify on this device, False to disable.
     */
    public void setSpotifyEnabled(boolean spotifyEnabled) {
        if (mSpotifyMode == null) {
            //If spotifyMode is null, esdk is not supported so return
            return;
        }

        Log.i(TAG, String.format("setSpotifyEnabled called: new policy [%s], old policy [%s], spotify initialized: [%s], spotify supported: [%s]",
                spotifyEnabled, mSpotifyMode.esdkEnabled(), spotifyInitialized, spotifySupported));
        // Nothing happens when the requested state already matches the current one, so repeated
        // calls do not restart Spotify.
        if (spotifyEnabled == mSpotifyMode.esdkEnabled()) {
            return;
        }

        // The mode flag is updated even before Spotify is initialized; initializeSpotify later
        // reads it through spotifyStartUp.
        mSpotifyMode.enableEsdk(spotifyEnabled);

        if (enableSpotifyEsdk(spotifyEnabled)) {
            sendSpotifyUpdateState();
        }
    }

    /**
     * Indicate if Spotify is supported in the current country or not.
     * @param spotifySupported True if Spotify is supported, False otherwise
     * @return true if supported value changed, false if there was no change
     */
    public boolean setSpotifySupported(boolean spotifySupported) {

        Log.i(TAG, String.format("setSpotifySupported called: new value [%s], old value [%s], spotify initialized: [%s], spotify enabled: [%s]",
                spotifySupported, this.spotifySupported, spotifyInitialized, mSpotifyMode != null ? mSpotifyMode.esdkEnabled() : null));
        // no actual change?
        if (!this.spotifySupported.compareAndSet(!spotifySupported, spotifySupported)) {
            return false;
        }

        if (enableSpotifyEsdk(spotifySupported)) {
            sendSpotifyUpdateState();
            sendSpotifyRequestLogin();
        }
        return true;
    }

    private boolean enableSpotifyEsdk(boolean enable) {
        if (spotifyInitialized) {
            if (enable) {
                Log.i(TAG, "spotify enabled, starting spotify");
                // Startup requires both the enabled mode and the supported flag; if either is off
                // it returns false and no event is sent.
                return spotifyStartUp();
            } else { // !enable
                Log.i(TAG, "spotify disabled, shutting down spotify");
                spotifyShutDown();
                return false;
            }
        }
        return false;
    }

    private boolean spotifyStartUp() {
        if (mSpotifyMode.esdkEnabled() && spotifySupported.get()) {
            Log.i(TAG, "Starting spotify");

            mSpotifyCommander.init(
                    mApplicationContext,
                    mStateManager,
                    mSpotifyEventListenerRegistry,
                    mMediaPlayerThreadHandler,
                    mSpotifyCredentialsCache,
                    mMediaPlayerThread.getMainPlayer(),
                    mSpotifyDeviceDataManager,
                    mESDKSwitcher);

            return true;
        }
        Log.i(TAG, "Spotify not enabled or supported");

        return false;
    }

    private void spotifyShutDown() {
        Log.i(TAG, "Shutting down spotify");
        // Both objects exist only when ESDK is supported, so without ESDK this does nothing.
        if (mSpotifyCommander != null && mSpotifyLogoutCountdownListener != null) {
            metricsRecorder.startTimer(SpotifyMetrics.TEARDOWN_LOGOUT_TIMER);
            try {
                // The latch is obtained before logout is called, so a logout confirmation that
                // arrives quickly still counts down the latch this thread waits on.
                CountDownLatch countDownLatch = mSpotifyLogoutCountdownListener.setLogoutBlocker();
                mSpotifyCommander.logout();
                // The wait is capped at LOGOUT_TIMEOUT_MS (2000 ms); the count metric records 1
                // for a timeout and 0 for a confirmed logout, and shutDown runs in both cases.
                if (!countDownLatch.await(LOGOUT_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                    metricsRecorder.recordCount(SpotifyMetrics.LOGOUT_TIMEOUT_COUNT, 1d);
                } else {
                    metricsRecorder.recordCount(SpotifyMetrics.LOGOUT_TIMEOUT_COUNT, 0d);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error on Spotify logout: " + e.getMessage());
            } finally {
                metricsRecorder.stopTimer(SpotifyMetrics.TEARDOWN_LOGOUT_TIMER);
            }
            mSpotifyCommander.shutDown();
        }
    }

    void setSpotifyCommander(SpotifyCommander spotifyCommander) {
        mSpotifyCommander = spotifyCommander;
    }

    void setSpotifyCredentialsCache(CredentialsCache spotifyCredentialsCache) {
        mSpotifyCredentialsCache = spotifyCredentialsCache;
    }

    /**
     * Attempt to login with the cached username and credentials
     * @return true if the login call succeeded
     */
    public boolean spotifyQuickLogin() {
        if (mSpotifyCredentialsCache == null) {
            Log.wtf(TAG, "spotifyQuickLogin: Spotify CredentialsCache is null");
            return false;
        }
        if (!mSpotifyCredentialsCache.containsCredentials()) {
            Log.e(TAG, "spotifyQuickLogin: no credentials are currently cached");
            return false;
        }
        if (mSpotifyCommander == null) {
            Log.d(TAG, "spotifyQuickLogin: SpotifyCommander is null");
            return false;
        }
        try {
            mSpotifyCommander.loginBlob(mSpotifyCredentialsCache.getUsername(),
                    mSpotifyCredentialsCache.getCredentials());
            return true;
        } catch (SpotifyException e) {
            Log.wtf(TAG, "Error on spotifyLoginWithCredentials, was Spotify intialized?", e);
            return false;
        }
    }

    /**
     * Logout from Spotify and purge cached credentials for the current Spotify user.
     */
    public void spotifyLogoutHard() {
        handleCommand(SpotifyLogoutCommand.builder().purgeCachedCredentials(true).build());
    }

    /**
     * Logout from Spotify but do not purge cached credentials.
     */
    public void spotifyLogoutSoft() {
        handleCommand(SpotifyLogoutCommand.builder().purgeCachedCredentials(false).build());
    }

    /**
     * Login tracking of cached credentials for any Spotify user.
     * @return true if the device has stored credentials
     */
    @Deprecated
    public boolean spotifyLoginCredentialsCached() {
        return spotifyLoginCredentialsCached(Optional.<String>absent());
    }

    /**
     * Check for login credentials for a specific user.
     * @return true if credentials are cached for this user, else false
     */
    public boolean spotifyLoginCredentialsCached(String username) {
        return spotifyLoginCredentialsCached(Optional.<String>fromNullable(username));
    }

    private boolean spotifyLoginCredentialsCached(Optional<String> userRef) {
        if (mSpotifyCredentialsCache == null) {
            Log.wtf(TAG, "Spotify CredentialsCache is null");
            return false;
        }
        if (userRef.isPresent()) {
            return mSpotifyCredentialsCache.containsCredentials(userRef.get());
        } else {
            return mSpotifyCredentialsCache.containsCredentials();
        }
    }

    /**
     * Shuts down the necessary components of the AlexaMediaPlayer.
     * WARNING: This function will also destroy the MediaPlayerThread and as such no further calls to the API will be able to be made.
     */
    public void teardown() {
        Log.i(TAG, "tearing down");

        // Spotify is logged out and shut down before the commander reference is cleared, and the
        // wait can block the calling thread for up to two seconds.
        spotifyShutDown();
        mSpotifyCommander = null;
        if (mSpotifyCredentialsCache != null) {
            mSpotifyCredentialsCache.purgeCredentialsCache();
        }

        if (bandwidthLimitReceiver != null) {
            BandwidthLimitReceiver.unregister(bandwidthLimitReceiver, mApplicationContext);
        }

        if ( whaLogicalTrackTimingReceiver != null) {
            WHALogicalTrackTimingReceiver.unregister(whaLogicalTrackTimingReceiver, mApplicationContext);
        }

        if ( whaPlaybackAttributesChangedReceiver != null) {
            WHAPlaybackAttributesChangedReceiver.unregister(whaPlaybackAttributesChangedReceiver, mApplicationContext);
        }

        if ( whaPrimitivesReceiver != null){
            WHAPrimitivesReceiver.unregister(whaPrimitivesReceiver,mApplicationContext);
        }

        // The context is cleared only after the receivers are unregistered, because unregistering
        // needs it.
        mApplicationContext = null;

        //Do not reset AMP to be uninitialized.
        //If muliple initialize occur from client sdk it could cause multiple re-entrant calls

        if (mMediaPlayerThread == null) {
            // May mean that teardown has been called more than once
            Log.e(TAG, "Media player has already been torn down");
        } else {
            // After this the thread reference is null, so every public call that checks
            // mMediaPlayerThread does nothing, and initialize cannot be called again because of
            // its guard.
            mMediaPlayerThread.quitSafely();
            mMediaPlayerThread = null;
        }
        if (mVolumeController != null) {
            // mSpotifyEsdkVolumeController is null when ESDK was not supported.
            mVolumeController.unregisterDeviceVolumeChangedListener(mSpotifyEsdkVolumeController);
            mVolumeController.unregisterPlayerVolumeChangedListener(mPlayerVolumeRequestListener);
        }

        //Destroy the Media Session Manager if already present
        if (mMediaSessionManager != null) {
            mMediaSessionManager.destroy();
        }

        WholeHomeAudioClientFactory.getInstance().getWHAClient().destroy();
    }

    /**
     * Adds a {@link PlayerStateChangeListener}, which will be called on the calling thread's
     * looper whenever the state of {@code AudioPlayer} changes.
     * @param listener listener to add
     */
    public void addPlayerStateChangeListener(PlayerStateChangeListener listener) {
        // new Handler() binds to the calling thread's looper, so this has to be called from a
        // thread that has one, and the listener runs on that thread.
        mStateManager.addPlayerStateChangeListener(listener, new Handler());
    }

    /**
     * Removes a {@link PlayerStateChangeListener}, which will no longer be called whenever the state of
     * {@code AudioPlayer} changes.
     * @param listener listener to remove
     */
    public void removePlayerStateChangeListener(PlayerStateChangeListener listener) {
        mStateManager.removePlayerStateChangeListener(listener);
    }



    /**
     * Adds a {@link TrackStateChangeListener}, which will be called on the calling thread's
     * looper whenever the audio track or its associated extra fetched data changes
     * @param listener listener to add
     */
    public void addTrackStateChangeListener(TrackStateChangeListener listener) {
        mStateManager.addTrackStateChangeListener(listener, new Handler());
    }

    /**
     * Removes a {@link TrackStateChangeListener}, which will no longer be called whenever the
     * audio track or its associated extra fetched data changes
     * @param listener listener to remove
     */
    public void removeTrackStateChangeListener(TrackStateChangeListener listener) {
        mStateManager.removeTrackStateChangeListener(listener);
    }

    /**
     * Add a {@link ProgressListener} that will be called when the AlexaMediaPlayer's
     * progress changes.
     * @param listener the listener to add.
     * @return {@code true} if the listener was added successfully.
     */
    public boolean addProgressListener(ProgressListener listener) {
        // The poller exists only when the configured poll frequency is greater than zero.
        if(mProgressPoller == null) {
            throw new UnsupportedOperationException("Attempted to add listener even though the " +
                    "polling frequency is not greater than zero.");
        }

        return mProgressPoller.addProgressListener(listener);
    }

    /**
     * Remove a {@link ProgressListener} that will no longer be called when the AlexaMediaPlayer
     * progress changes.
     * @param listener the listener to remove.
     * @return {@code true} if the listener was removed successfully.
     */
    public boolean removeProgressListener(ProgressListener listener) {
        if(mProgressPoller == null) {
            throw new UnsupportedOperationException("Attempted to remove listener even though the" +
                    " polling frequency is not greater than zero.");
        }

        return mProgressPoller.removeProgressListener(listener);
    }

    /**
     * Returns the current {@link PlayerState} of the player.
     * @return Either the PlayerState for the current TrackInfo.
     */
    public PlayerState getPlayerState() {
        return mStateManager.getPlayerState();
    }

    /**
     * Returns the player is in a non-stopped state or stopped state.
     * Calling this method is equivalent to calling PlayerState.isActiveState(AlexaMediaPlayer.getPlayerState()).
     * @return true if the player is actively or semi actively playing, false if otherwise
     * @deprecated Use PlayerState.isActiveState(getPlayerState()) instead
     */
    @Deprecated
    public boolean isPlaying(){
        return PlayerState.isActiveState(this.getPlayerState());
    }

    /**
     * Performs the operation associated with the given command through a control call
     * @param command {@link ICommand} to run an operation by
     */
    public void handleCommand(ICommand command) {
        if(mMediaPlayerThread != null) {
            mMediaPlayerThread.handleCommand(command);
        }
    }

    void setPlayerInfoFetcher(PlayerInfoFetcher playerInfoFetcher) {
        mPlayerInfoFetcher = playerInfoFetcher;
    }

    void setInternalTextRenderer(InternalCaptionsRenderer textRenderer) {
        mInternalTextRenderer = textRenderer;
    }

    void setMetricsRecorder(IMetricsRecorder metricsRecorder) {
        this.metricsRecorder = metricsRecorder;
    }

    /**
     * This method is used to notify when there is on Alexa Connectivity Change
     * @param connected true if the device is connected to Alexa and false otherwise
     */
    public void onAlexaConnectivityChange(boolean connected) {
        // initialize the device feature flags again on Alexa connectivity change
        if (connected) {
            initalizeFlags();
            if (spotifyInitialized) {
                sendSpotifyUpdateState();
            }
        }
    }

    /**
     * Sets the player volume through the configured volume controller.
     * @param volume the desired volume, between {@link #VOLUME_MIN} and {@link #VOLUME_MAX}.
     * @deprecated Use volumeController.setPlayerVolume(volume) instead
     */
    @Deprecated
    public void setVolume(float volume) {
        Preconditions.checkNotNull(mVolumeController, "Internal AMP error. No Default volume controller");
        mVolumeController.setPlayerVolume(volume);
    }
    /**
     * Set the {@link SurfaceHolder} where captions and video will be rendered.
     * @param surfaceHolder instance of {@link SurfaceHolder} instance which will be used to render
     *                      visuals associated with video content.
     *
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        if( mMediaPlayerThread != null) {
            this.mMediaPlayerThread.setSurfaceHolder(surfaceHolder);
        }
    }

    /**
     * Set a {@link CaptionsListener} for handling captions data while playing.
     *
     * @param listener An instance of  {@link CaptionsListener} that is notified of caption data.
     * @param handler The handler for the thread in which the listener should be
     * called. Pass {@code null} to use the calling thread.
     *
     */
    public void setCaptionsListener(CaptionsListener listener, Handler handler) {
        Preconditions.checkNotNull(listener);
        mInternalTextRenderer.setCaptionsListener(listener,
                handler == null ? new Handler() : handler);
    }

    /**
     * Set the volume for the player. The volume should generally be set between VOLUME_MIN and
     * VOLUME_MAX. Does nothing if the media player thread is not running.
     *
     * @param volume the new volume for AMP to use.
     */
    void setPlayerVolume(float volume) {
        if (mMediaPlayerThread == null) {
            return;
        }

        mMediaPlayerThread.setVolume(volume);
    }

    /**
     * Set the display name for Spotify on the device.
     *
     * @param displayName the new display name for this device
     */
    @Deprecated
    public void setSpotifyDisplayName(String displayName) {
        // This field is null unless ESDK was supported and Spotify initialization ran.
        mSpotifyDeviceDataManager.onSpotifyDeviceDataChange(displayName);
    }

    public SpotifyDeviceDataManager getSpotifyDeviceDataManager() {
        return mSpotifyDeviceDataManager;
    }

    /**
     * Enable/Disables guest connect. Note that it's upto the client app to persist
     * the settings.
     *
     * @param guestConnectEnabled enable guest connect
     */
    public void setSpotifyGuestConnectEnabled(boolean guestConnectEnabled) {
        if (mSpotifyCommander == null) {
            Log.w(TAG, "Spotify is not enabled");
            return;
        }

        mSpotifyCommander.setGuestConnectEnabled(guestConnectEnabled);
    }

    void setApplicationContext(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    @TargetApi(PROTECTED_STORAGE_TARGET_API)
    void setProtectedApplicationContext(Context applicationContext) {

        /*
         * Read the SDK version and crypto system properties
         */
        buildVersion = Properties.getProperty("ro.build.version.sdk", 0);
        cryptoState = Properties.getProperty("ro.crypto.state", "none");
        cryptoType = Properties.getProperty("ro.crypto.type", "none");

        Log.i(TAG, "checking for setProtectedApplicationContext isMMSDK: " + BuildModelUtil.getInstance().isMMSDK());
        // A device-protected storage context is used only on MMSDK devices at API 24 or later that
        // use file-based encryption; every other device uses the context as given.
        if (BuildModelUtil.getInstance().isMMSDK() && buildVersion >= PROTECTED_STORAGE_TARGET_API
                                        && cryptoState.equals("encrypted") && cryptoType.equals("file")) {
            Log.i(TAG, "Creating device-protected storage context");
            mProtectedApplicationContext = applicationContext.createDeviceProtectedStorageContext();
        } else {
            mProtectedApplicationContext = applicationContext;
        }
    }

    /*
     * Check if the user has completed the setup process
     */
    private static boolean isUserSetupComplete(Context context) {
        // A missing setting reads as 0 and counts as setup not complete.
        boolean userSetupComplete = Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 0) == 1;

        return userSetupComplete;
    }
}
