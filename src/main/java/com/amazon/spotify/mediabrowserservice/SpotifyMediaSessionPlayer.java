/*
 * Connects a media session to the ESDK adapter in both directions. Session commands such as play,
 * pause, seek, repeat, shuffle, URI plays and login actions become RequestType calls on
 * spotifyEsdkAdapter, with an empty alias meaning the singleton player. Adapter callbacks enter
 * through handleSpotifyEvent, are queued on this Handler as message 99999, and are turned on the
 * handler's thread into session playback states, metadata, session events and receiver enable
 * flags. onCreate must run before any command: it builds every collaborator the Builder left null,
 * in dependency order, and onDestroy closes and nulls them again. Shared state includes
 * singletonDeviceName, currentPlaybackSessionId, currentMediaId, lastReportedPlaybackSpeed and one
 * reused PlaybackStateCompat.Builder.
 */
package com.amazon.spotify.mediabrowserservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.amazon.alexa.mediabrowserservice.MediaSessionManager;
import com.amazon.alexa.mediabrowserservice.MediaSessionPlayer;
import com.amazon.alexa.mediabrowserservice.broadcastreceiver.MediaReceivers;
import com.amazon.alexa.mediabrowserservice.channelvolume.ChannelVolumeController;
import com.amazon.alexa.mediabrowserservice.focusmanager.FocusManager;
import com.amazon.alexa.mediabrowserservice.metrics.AVSMetricsRecorder;
import com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider.ConfigProvider;
import com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider.MediaPlayerFactoryProvider;
import com.amazon.alexa.mediabrowserservice.servicecontroller.ServiceController;
import com.amazon.alexa.mediabrowserservice.speakermanager.SpeakerManager;
import com.amazon.alexa.mediabrowserservice.util.BuildModelUtil;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces.Event;
import com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces.EventName;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.AdapterEvent;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.AdapterPlaybackState;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.AdapterState;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.RequestType;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.SupportedPlaybackOperation;
import com.amazon.alexaclientsdk.applicationutilities.androidutilities.AndroidLogger;
import com.amazon.alexaclientsdk.avscommon.avs.PlayRequestor;
import com.amazon.alexaclientsdk.avscommon.avs.initialization.AlexaClientSDKInit;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ChannelVolumeInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.SpeakerManagerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.logger.Level;
import com.amazon.alexaclientsdk.avscommon.utils.logger.LoggerSinkManager;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.DeviceConfigReaderInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.DynamicMediaPlayerFactory;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerFactoryInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.capabilityagents.externalmediaplayer.spotify.SpotifyESDKAdapter;
import com.amazon.alexaclientsdk.capabilityagents.externalmediaplayer.spotify.SpotifyPlaybackState;
import com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer.MRMMediaPlayer;
import com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer.MRMMediaPlayerFactory;
import com.amazon.alexaclientsdk.reggae.AndroidESAudioPlaybackDelegate;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.androidsystempropertiesutil.PropertyFetcher;
import com.amazon.flagdefinitions.FlagLoader;
import com.amazon.spotify.flagdefinitions.WeblabHeadlessSpotifyHifiFlag;
import com.amazon.spotify.flagdefinitions.WeblabMultimodalSpotifyHifiFlag;
import com.amazon.spotify.flagdefinitions.WeblabSpotifyHifiFlag;
import com.amazon.spotify.mediabrowserservice.broadcastreceiver.SpotifyReceivers;
import com.amazon.spotify.mediabrowserservice.lib.R;
import com.amazon.util.proxybroadcastreceiver.ProxyingBroadcastReceiver;
import com.amazon.whad.api.ClusterData;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extends Handler so adapter events can be moved onto a looper: the implicit no-argument Handler
 * constructor binds to the looper of the thread that builds this player, and handleMessage runs
 * there. PlaybackVolumeAttenuator lets the volume controller push volume into setPlaybackVolume
 * once onCreate registers this instance.
 */
public class SpotifyMediaSessionPlayer extends Handler implements MediaSessionPlayer,
        ChannelVolumeController.PlaybackVolumeAttenuator, ISpotifyEventHandler {
    private static final String TAG = SpotifyMediaSessionPlayer.class.getSimpleName();
    private static final NiceLogger LOGGER = Logger.forClass(SpotifyMediaSessionPlayer.class);

    /**
     * String.hashCode is defined by the Java spec, so this code is the same int on every run and
     * every device.
     */
    private static final int SPOTIFY_REQUEST_CODE = "Spotify:ESDK".hashCode();

    /**
     * Name of the URI query parameter that playOrPrepareUri reads to choose the alias; when it is
     * absent the play goes to the empty alias.
     */
    private static String KEY_ALIAS_NAME = "aliasName";
    /**
     * Placeholder name: while singletonDeviceName still equals it, onCreate does not install the
     * dynamic factory, which waits for a real name from onDeviceNameChange.
     */
    private static String DEFAULT_DEVICE_NAME = "mockDevice";

    private final Context context;
    private ChannelVolumeController volumeController;
    private SpotifyESDKAdapter spotifyEsdkAdapter;
    private ClusterManager clusterManager;
    private SpeakerManagerInterface speakerManager;
    private SpotifyEventSender spotifyEventSender;
    private MetricRecorderInterface metricsRecorder;
    /**
     * Track id last published by updateMetaData; it decides the TRACK_CHANGED flag and gates
     * incoming metadata in updateMetadata.
     */
    private String currentMediaId;
    /**
     * Last playback session id seen in PLAYBACKSTARTED or TRACKCHANGED; a different id marks the
     * next metadata publish as belonging to a new session rather than a track change.
     */
    String currentPlaybackSessionId;
    private final MediaSessionManager sessionManager;
    /**
     * One builder is reused for every publish, so values set by an earlier call persist unless
     * overwritten; this is why setPlaybackStateCompat resets the error message on each normal
     * state.
     */
    private final PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
    private final SpotifyMediaBrowserService mediaBrowserService;
    private final FocusManager focusManager;
    private MediaPlayerInterface mediaPlayer;
    /**
     * Alias of the singleton player; handed to the adapter when onCreate creates it, renamed
     * through onDeviceNameChange, and excluded in getActiveClusterData.
     */
    String singletonDeviceName = DEFAULT_DEVICE_NAME;
    private ServiceController serviceController;
    private static final ChannelVolumeInterface.Type CHANNEL_TYPE = ChannelVolumeInterface.Type.AVS_SPEAKER_VOLUME;
    /**
     * Several operations share one session action, e.g. ENABLE_REPEAT, ENABLE_REPEAT_ONE,
     * DISABLE_REPEAT and DISABLE_REPEAT_ONE all give ACTION_SET_REPEAT_MODE, and OR-ing the same
     * bit twice changes nothing. Every operation the adapter reports must have an entry, because
     * getSupportedActions unboxes the lookup result.
     */
    private static final Map<SupportedPlaybackOperation, Long> SUPPORTED_ACTIONS_MAP = ImmutableMap
            .<SupportedPlaybackOperation, Long>builder()
            .put(SupportedPlaybackOperation.PLAY, PlaybackStateCompat.ACTION_PLAY)
            .put(SupportedPlaybackOperation.RESUME, PlaybackStateCompat.ACTION_PLAY)
            .put(SupportedPlaybackOperation.PAUSE, PlaybackStateCompat.ACTION_PAUSE)
            .put(SupportedPlaybackOperation.STOP, PlaybackStateCompat.ACTION_STOP)
            .put(SupportedPlaybackOperation.NEXT, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
            .put(SupportedPlaybackOperation.PREVIOUS, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
            .put(SupportedPlaybackOperation.START_OVER, PlaybackStateCompat.ACTION_PLAY)
            .put(SupportedPlaybackOperation.FAST_FORWARD, PlaybackStateCompat.ACTION_FAST_FORWARD)
            .put(SupportedPlaybackOperation.REWIND, PlaybackStateCompat.ACTION_REWIND)
            .put(SupportedPlaybackOperation.ENABLE_REPEAT, PlaybackStateCompat.ACTION_SET_REPEAT_MODE)
            .put(SupportedPlaybackOperation.ENABLE_REPEAT_ONE, PlaybackStateCompat.ACTION_SET_REPEAT_MODE)
            .put(SupportedPlaybackOperation.DISABLE_REPEAT, PlaybackStateCompat.ACTION_SET_REPEAT_MODE)
            .put(SupportedPlaybackOperation.DISABLE_REPEAT_ONE, PlaybackStateCompat.ACTION_SET_REPEAT_MODE)
            .put(SupportedPlaybackOperation.ENABLE_SHUFFLE, PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE)
            .put(SupportedPlaybackOperation.DISABLE_SHUFFLE, PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE)
            .put(SupportedPlaybackOperation.FAVORITE, PlaybackStateCompat.ACTION_SET_RATING)
            .put(SupportedPlaybackOperation.UNFAVORITE, PlaybackStateCompat.ACTION_SET_RATING)
            .put(SupportedPlaybackOperation.SEEK, PlaybackStateCompat.ACTION_SEEK_TO)
            .put(SupportedPlaybackOperation.ADJUST_SEEK, PlaybackStateCompat.ACTION_SEEK_TO)
            .build();

    /**
     * Transitional states still report playing: IS_STOPPING and IS_PAUSING give STATE_PLAYING
     * until the adapter reaches STOPPED or PAUSED, while START_PLAYING, IDLE and FINISHED give
     * STATE_NONE. getPlaybackStateCompatState overrides STOPPED on FTV devices.
     */
    static final Map<SpotifyPlaybackState, Integer> PLAYBACK_STATE_COMPAT_STATE_MAP = ImmutableMap
            .<SpotifyPlaybackState, Integer>builder()
            .put(SpotifyPlaybackState.IDLE, PlaybackStateCompat.STATE_NONE)
            .put(SpotifyPlaybackState.START_PLAYING, PlaybackStateCompat.STATE_NONE)
            .put(SpotifyPlaybackState.PLAYING, PlaybackStateCompat.STATE_PLAYING)
            .put(SpotifyPlaybackState.IS_STOPPING, PlaybackStateCompat.STATE_PLAYING)
            .put(SpotifyPlaybackState.STOPPED, PlaybackStateCompat.STATE_STOPPED)
            .put(SpotifyPlaybackState.IS_PAUSING, PlaybackStateCompat.STATE_PLAYING)
            .put(SpotifyPlaybackState.PAUSED, PlaybackStateCompat.STATE_PAUSED)
            .put(SpotifyPlaybackState.BUFFER_UNDERRUN, PlaybackStateCompat.STATE_BUFFERING)
            .put(SpotifyPlaybackState.FINISHED, PlaybackStateCompat.STATE_NONE)
            .build();

    /**
     * Explicit component, so the CONNECT broadcast from sendEMPConnectIntent goes to this one
     * receiver rather than to any matching filter.
     */
    private final ComponentName EMP_COMPONENT = new ComponentName(
            "com.amazon.alexa.externalmediaplayer.fireos",
            "com.amazon.alexa.externalmediaplayeragent.receivers.ServiceProviderBroadcastReceiver");

    /**
     * Set through setAlarmListener; pause, next and previous call it without a null check, so it
     * must be set before those commands, while playOrPrepareUri tolerates null.
     */
    private ISpotifyAlarmListener alarmListener;

    private SpotifyMessageSender spotifyMessageSender;

    private PlayerState currentPlayerState = PlayerState.IDLE;
    /**
     * Computed once in the constructor and left false if the check throws; when true, an adapter
     * STOPPED state is reported as paused.
     */
    private boolean isFTV = false;
    /**
     * Speed passed to the most recent setPlaybackStateCompat call: 1 after PLAYBACKSTARTED and 0
     * after PLAYBACKSTOPPED. TRACKCHANGED and PLAYBACKSEEK reuse it, so a seek while paused stays
     * at speed 0.
     */
    private long lastReportedPlaybackSpeed;
    /**
     * Taken from factoryCreator only when onCreate creates the media player itself; it stays null
     * when a player was injected, and setPlaybackVolume then skips it.
     */
    AndroidESAudioPlaybackDelegate playbackDelegate;

    private SpotifyContextManager spotifyContextManager;
    private ConfigProvider configProvider;
    private MRMMediaPlayerFactory mrmMediaPlayerFactory;
    private SpotifyAliasManager spotifyAliasManager;
    private MediaPlayerFactoryProvider mediaPlayerFactoryProvider;

    /**
     * Alias of the most recent PLAYBACKSTARTED event, read by getActiveClusterData.
     */
    private String activeAliasName;

    /**
     * Null means this instance owns SDK initialization: onCreate initializes AlexaClientSDKInit
     * with the built-in config and onDestroy uninitializes it; a non-null value skips both.
     */
    String spotifyConfig;
    private SmbsMediaPlayerFactoryCreator factoryCreator;
    private final WeblabSpotifyHifiFlag weblabSpotifyHifiFlag;
    /**
     * Created only when onCreate builds spotifyEventSender itself, and then shared with it.
     */
    private SpotifyUpfManager upfManager;

    /**
     * Reachable only through Builder.build. Fields the Builder left null are filled in later by
     * onCreate, so the constructor only stores references, optionally installs the logger sink,
     * and picks the hifi flag and FTV setting.
     */
    private SpotifyMediaSessionPlayer(SpotifyMediaBrowserService context, MediaSessionManager sessionManager, FocusManager focusManager,
            ClusterManager clusterManager, MetricRecorderInterface metricRecorder, SpotifyESDKAdapter spotifyESDKAdapter,
            SpotifyEventSender SpotifyEventSender, ChannelVolumeController volumeController, SpeakerManager speakerManager,
            String spotifyConfig, MediaPlayerInterface mediaPlayer, SpotifyAliasManager spotifyAliasManager,
            ServiceController serviceController, boolean initializeLogger) {
        this.context = context;
        this.mediaBrowserService = context;
        this.sessionManager = sessionManager;
        this.volumeController = volumeController;
        this.mediaPlayer = mediaPlayer;
        this.spotifyEsdkAdapter = spotifyESDKAdapter;
        this.clusterManager = clusterManager;
        this.speakerManager = speakerManager;
        this.spotifyEventSender = SpotifyEventSender;
        this.focusManager = focusManager;
        this.metricsRecorder = metricRecorder;
        this.serviceController = serviceController;
        this.spotifyConfig = spotifyConfig;
        this.spotifyAliasManager = spotifyAliasManager;

        if (initializeLogger) {
            // Routes SDK logging to the Android log at DEBUG9 under this class's tag; the Builder
            // leaves this off unless setInitializeLogger(true) is called.
            LoggerSinkManager.initialize(new AndroidLogger(TAG, Level.DEBUG9));
        }
        // The headless and multimodal flag classes are both treated as WeblabSpotifyHifiFlag; the
        // boolean resource decides which one is loaded, and its string value is pushed to the
        // adapter on login and on each playback start.
        if (this.context.getResources().getBoolean(R.bool.is_headless_device)) {
            weblabSpotifyHifiFlag = (WeblabSpotifyHifiFlag) FlagLoader.getInstance()
                    .getFlag(WeblabHeadlessSpotifyHifiFlag.class);
        } else {
            weblabSpotifyHifiFlag = (WeblabSpotifyHifiFlag) FlagLoader.getInstance()
                    .getFlag(WeblabMultimodalSpotifyHifiFlag.class);
        }
        if (this.context != null) {
            try {
                // A failure is only logged, leaving isFTV false, so STOPPED is then reported as
                // STATE_STOPPED.
                isFTV = BuildModelUtil.isFTV(this.context);
            } catch (Exception e){
                LOGGER.e("Failed to check isFTV");
            }
        }
    }

    @Override
    public boolean setPlaybackVolume(float volume) {
        LOGGER.i("setPlaybackVolume = " + volume);
        if (playbackDelegate != null) {
            playbackDelegate.setVolume(volume);
        }
        if (clusterManager != null) {
            clusterManager.setPlaybackVolume(volume);
        }
        boolean success = true;
        if (mediaPlayer instanceof MRMMediaPlayer) {
            success = ((MRMMediaPlayer) mediaPlayer).setVolume(volume);
            if (!success) {
                LOGGER.e("setVolume failed for MRMMediaPlayer");
            }
        }
        return success;
    }

    @Override
    public void onCreate() {
        if (context == null) {
            // Returning here leaves every collaborator unset, so later commands on this player
            // would find null fields.
            LOGGER.e("FATAL: CANNOT INITIALIZE SPOTIFYMEDIASESSIONPLAYER. REASON: NULL CONTEXT!!!");
            return;
        }

        if (volumeController == null) {
            volumeController = new ChannelVolumeController(context, CHANNEL_TYPE);
        }
        // Without this registration the volume controller would never call back into
        // setPlaybackVolume.
        volumeController.setPlaybackVolumeAttenuator(this);

        if (speakerManager == null) {
            speakerManager = new SpeakerManager(context);
        }

        // Called on both the injected and the created speaker manager, so the volume controller is
        // always attached to it.
        speakerManager.addChannelVolumeInterface(volumeController);

        if (spotifyEventSender == null) {
            // The upf manager is created only together with a new event sender, which also
            // receives this player and the cluster manager.
            upfManager = new SpotifyUpfManager(context);
            spotifyEventSender = new SpotifyEventSender(this, clusterManager, upfManager);
        }

        if (spotifyConfig == null) {
            // The config is logged through LogUtil.redact only; pairs with the uninitialize call
            // at the end of onDestroy.
            String config = SpotifyConfiguration.getConfig();
            LOGGER.i("Initializing Spotify Config:\n" + LogUtil.redact(config));
            AlexaClientSDKInit.initialize(config);
        }

        sendEMPConnectIntent();

        Bundle bundle = new Bundle();
        // These extras are added to the media session; the spiVersion and whaCapable values are
        // fixed here.
        bundle.putString("com.amazon.alexa.externalmediaplayer.spiVersion", "2.0");
        bundle.putBoolean("com.amazon.alexa.externalmediaplayer.whaCapable", true);
        sessionManager.addExtras(bundle);
        // Starts with no rating type; publishMetadataFromMap switches it to thumbs when the
        // metadata asks for RATING_THUMB_UP_DOWN.
        sessionManager.setRatingType(RatingCompat.RATING_NONE);

        // The creator gets the device id from Settings.Secure ANDROID_ID plus the app's cache and
        // files directories as absolute paths.
        if (factoryCreator == null) {
            // Discoverable and unreachable device sets start out empty.
            factoryCreator = new SmbsMediaPlayerFactoryCreator(
                    context, context.getPackageName(), retriveDeviceID(context),
                    context.getCacheDir().getAbsolutePath(), context.getFilesDir().getAbsolutePath(),
                    new HashSet<>(), new HashSet<>(), metricsRecorder, null, new PropertyFetcher());
        }

        if (mediaPlayer == null) {
            // The playback delegate is read from the same creator right after, so
            // setPlaybackVolume can reach it.
            mediaPlayer = factoryCreator.createSingletonMediaPlayer();
            playbackDelegate = factoryCreator.getPlaybackDelegate();
        }

        if (spotifyEsdkAdapter == null) {
            LOGGER.d("Creating Spotify Adapter ...");
            spotifyMessageSender = new SpotifyMessageSender();
            spotifyContextManager = new SpotifyContextManager();
            // The adapter receives singletonDeviceName as it is now, usually the placeholder;
            // later renames reach it through updateAliasName in onDeviceNameChange.
            spotifyEsdkAdapter = new SpotifyESDKAdapter(metricsRecorder, mediaPlayer, volumeController, speakerManager,
                    spotifyMessageSender, focusManager, spotifyContextManager, spotifyEventSender, singletonDeviceName);
            LOGGER.d("Created Spotify Adapter!!");
        }

        if (spotifyAliasManager == null) {
            spotifyAliasManager = new SpotifyAliasManager(context, spotifyEsdkAdapter,
                    clusterManager, spotifyEventSender, metricsRecorder);
            // The observer is added only for an alias manager created here; onDestroy removes it
            // before closing the manager.
            speakerManager.addSpeakerManagerObserver(spotifyAliasManager);
        }

        // Installs the dynamic factory now only if a real name arrived before onCreate; otherwise
        // onDeviceNameChange does it later.
        if (!singletonDeviceName.isEmpty() && !DEFAULT_DEVICE_NAME.equals(singletonDeviceName)) {
            setupDynamicFactory(singletonDeviceName);
        }

        setSpotifyEnabled(true);
    }

    /**
     * Installs a DynamicMediaPlayerFactory for the given alias once. The adapter returns the
     * factory it replaced, and handing that to factoryCreator makes isExistingSingletonFactorySet
     * true, so a second call only logs. Example: onCreate with a real name installs it, and a
     * later rename calls here again and does nothing more.
     */
    private void setupDynamicFactory(String singletonAliasName) {
        LOGGER.i("setupDynamicFactory, alias=" + LogUtil.redact(singletonAliasName));
        if (factoryCreator.isExistingSingletonFactorySet()) {
            LOGGER.i("Dynamic Factory is already setup.");
        } else {
            // The ConfigProvider and MediaPlayerFactoryProvider instances are fetched on first use
            // and then kept in fields.
            if (configProvider == null) {
                configProvider = ConfigProvider.getInstance();
            }
            DeviceConfigReaderInterface configReader = configProvider.createDeviceConfigReaderInterface(
                    ConfigProvider.TargetService.SMBS);

            if (mediaPlayerFactoryProvider == null) {
                mediaPlayerFactoryProvider = MediaPlayerFactoryProvider.getInstance();
            }

            DynamicMediaPlayerFactory smbsMediaPlayerFactory = mediaPlayerFactoryProvider.createDynamicMediaPlayerFactory(
                    metricsRecorder, factoryCreator, configReader);

            // The adapter swaps in the new factory for this alias and returns the previous one,
            // which the creator keeps.
            MediaPlayerFactoryInterface originalFactory = spotifyEsdkAdapter.updateAliasMediaPlayerFactory(
                    singletonAliasName, smbsMediaPlayerFactory);
            LOGGER.i("Setting original MP factory to factory creator. " + originalFactory);
            factoryCreator.setExistingSingletonFactory(originalFactory);
        }
    }

    public SpotifyESDKAdapter getSpotifyEsdkAdapter() {
        return spotifyEsdkAdapter;
    }

    /**
     * Ratings sent from the session are accepted and ignored.
     */
    @Override
    public void setRating(RatingCompat rating) {}

    @Override
    public void onDeviceNameChange(String deviceName) {
        LOGGER.i("onDeviceNameChange: " + LogUtil.redact(deviceName));

        if (TextUtils.equals(singletonDeviceName, deviceName)) {
            return;
        }

        if (spotifyEsdkAdapter != null) {
            spotifyEsdkAdapter.updateAliasName(singletonDeviceName, deviceName);
        }

        // Published before the field changes, but the new name is passed in explicitly, so the
        // state carries the new deviceName extra.
        setPlaybackStateCompat(deviceName, PlaybackStateCompat.STATE_NONE, -1, 0);
        singletonDeviceName = deviceName;
        setupDynamicFactory(singletonDeviceName);
    }

    @Override
    public void play() {
        LOGGER.i("play");

        if (spotifyAliasManager.getActiveClusterId() != null) {
            String aliasName = clusterManager.getClusterName(spotifyAliasManager.getActiveClusterId());
            registerAliasIfUnregistered(aliasName);
            spotifyEsdkAdapter.handlePlayControl(RequestType.PLAY, aliasName, "");
        } else {
            spotifyEsdkAdapter.handlePlayControl(RequestType.PLAY, "", "");
        }
    }

    /**
     * Plays on the given alias, or on the singleton when the default alias id is passed.
     * @param mediaId - Can be aliasName or the default alias id
     */
    @Override
    public void playMediaId(final String mediaId, final Bundle extras) {
        LOGGER.i("playMediaId");

        // This fixed id is the default alias id named in the Javadoc; any other media id is taken
        // as an alias name and registered before the play.
        if ("82533184eb4e17bc62e58f75d2c00dc3".equals(mediaId)) {
            LOGGER.i("Received default alias, play on singleton.");
            spotifyEsdkAdapter.handlePlayControl(RequestType.PLAY, "", "");
        } else {
            registerAliasIfUnregistered(mediaId);
            spotifyEsdkAdapter.handlePlayControl(RequestType.PLAY, mediaId, "");
        }
    }

    /**
     * Registers the alias with the adapter if it is not registered yet.
     */
    public void registerAliasIfUnregistered(final String aliasName) {
        // metricsRecorder must be an AVSMetricsRecorder here, because of the cast; each play on an
        // unregistered alias counts 1.
        if (!spotifyEsdkAdapter.isAliasRegistered(aliasName)) {
            LOGGER.i("Alias " + LogUtil.redact(aliasName) + " not registered, register this alias.");
            ((AVSMetricsRecorder) metricsRecorder).getMetricsRecorder()
                    .recordCount(SpotifyMetrics.SPOTIFY_PLAY_ON_UNREGISTERED_ALIAS, 1.0);
            // The cluster id comes from the cluster manager by alias name and is registered
            // together with the alias.
            String clusterId = clusterManager.getClusterId(aliasName);
            spotifyAliasManager.registerAlias(aliasName, clusterId);
        }
    }

    @Override
    public void playUri(Uri uri, Bundle extras) {
        LOGGER.i("playUri: uri = " + LogUtil.redact(uri.toString()));
        playOrPrepareUri(uri, extras, false);
    }

    @Override
    public void prepareUri(Uri uri, Bundle extras) {
        LOGGER.i("prepareUri: uri = " + LogUtil.redact(uri.toString()));
        playOrPrepareUri(uri, extras, true);
    }

    @Override
    public void pause(boolean isPlayingTransient) {
        LOGGER.i("pause : isTransient = " + isPlayingTransient);
        alarmListener.onCancelAlarm(true);
        spotifyEsdkAdapter.handlePlayControl(RequestType.PAUSE, "", "");
    }

    /**
     * Resume is sent as a PLAY request to the empty alias, the same request play() sends when no
     * cluster is active.
     */
    public void resume(boolean isPlayingTransient) {
        LOGGER.i("resume : isTransient = " + isPlayingTransient);
        spotifyEsdkAdapter.handlePlayControl(RequestType.PLAY, "", "");
    }

    @Override
    public void seekTo(long positionInMillis) {
        LOGGER.i("seekTo : position = " + positionInMillis);
        spotifyEsdkAdapter.handleSeek(positionInMillis, "");
    }

    @Override
    public void whaStop(Intent intent) {
        LOGGER.i("whaStop");
        String clientId = intent.getStringExtra("com.amazon.whad.CLIENT_ID_EXTRA");
        if (!(TextUtils.equals(clientId, "CLIENT_ID_SPOTIFY") ||
              TextUtils.equals(clientId, "CLIENT_ID_UNIVERSAL"))) {
            LOGGER.i("Ignoring whaStop because client ID is neither spotify nor universal");
            return;
        }

        Boolean shouldTeardownPlayback = intent.getBooleanExtra("com.amazon.whad.TEARDOWN_REQUIRED", false);
        String sessionId = intent.getStringExtra("com.amazon.whad.SESSION_ID_EXTRA");
        String clusterId = intent.getStringExtra("com.amazon.whad.CLUSTER_ID");
        // This is the per-cluster state the alias manager keeps; it is null when no state has been
        // recorded for that cluster.
        PlaybackStateCompat playbackState = spotifyAliasManager.getPlaybackState(clusterId);

        if (playbackState == null) {
            LOGGER.w("Ignoring whaStop since we don't have last playback state for this cluster");
            return;
        }

        // Only states where audio is playing or about to play need stopping; paused, stopped, none
        // and error states fall to the default and are ignored.
        switch (playbackState.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
            case PlaybackStateCompat.STATE_FAST_FORWARDING:
            case PlaybackStateCompat.STATE_REWINDING:
            case PlaybackStateCompat.STATE_BUFFERING:
            case PlaybackStateCompat.STATE_CONNECTING:
            case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:
            case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
                Boolean isTransient = intent.getBooleanExtra("com.amazon.whad.IS_TRANSIENT", false);
                if (isTransient) {
                    spotifyEsdkAdapter.handlePlayControl(RequestType.PAUSE, "", "");
                } else {
                    spotifyEsdkAdapter.handlePlayControl(RequestType.STOP, "", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the other commands, this one targets the given alias instead of the empty singleton
     * alias.
     */
    public void stop(String aliasName) {
        spotifyEsdkAdapter.stopPlayback(aliasName);
    }

    @Override
    public void next() {
        LOGGER.i("next");
        // Cancels any pending alarm with false before skipping, as previous does.
        alarmListener.onCancelAlarm(false);
        spotifyEsdkAdapter.handlePlayControl(RequestType.NEXT, "", "");
    }

    @Override
    public void previous() {
        LOGGER.i("previous");
        alarmListener.onCancelAlarm(false);
        spotifyEsdkAdapter.handlePlayControl(RequestType.PREVIOUS, "", "");
    }

    /**
     * Reads the adapter state live on every call. PAUSED maps to PlayerState.STOPPED, and states
     * that are still stopping or pausing count as PLAYING. Example: IS_PAUSING gives PLAYING and
     * BUFFER_UNDERRUN gives BUFFERING.
     */
    public PlayerState getPlayerState() {
        AdapterState adapterState = spotifyEsdkAdapter.getState();
        PlayerState state;
        switch (adapterState.playbackState.state) {
            case IDLE:
            case START_PLAYING:
            case STOPPED:
            case FINISHED:
                state = PlayerState.IDLE;
                break;
            case PLAYING:
            case IS_STOPPING:
            case IS_PAUSING:
                state = PlayerState.PLAYING;
                break;
            case PAUSED:
                state = PlayerState.STOPPED;
                break;
            case BUFFER_UNDERRUN:
                state = PlayerState.BUFFERING;
                break;
            default:
                state = PlayerState.IDLE;
        }

        LOGGER.i("getPlayerState : " + state.toString());
        return state;
    }

    /**
     * Example: STOPPED gives STATE_STOPPED from the map, but STATE_PAUSED on an FTV device. The
     * map covers every state listed in it, and the result is unboxed to int.
     */
    private int getPlaybackStateCompatState(AdapterState adapterState) {
        if(isFTV && adapterState.playbackState.state.equals(SpotifyPlaybackState.STOPPED)) {
            LOGGER.i("The device is FTV, set state to PAUSED");
            return Integer.valueOf(PlaybackStateCompat.STATE_PAUSED);
        }
        return PLAYBACK_STATE_COMPAT_STATE_MAP.get(adapterState.playbackState.state);
    }

    @Override
    public void handleAlexaConnectivity(boolean active) {
        LOGGER.i("handleAlexaConnectivity : isConnected = " + active);
    }

    /**
     * Needs the alias manager, so it is valid only between onCreate and onDestroy.
     */
    public void setSpotifyEnabled(boolean enabled){
        spotifyAliasManager.setSpotifyEnabled(enabled);
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        LOGGER.i("setRepeatMode : repeatMode = " + repeatModeToString(repeatMode));
        switch (repeatMode) {
            case PlaybackStateCompat.REPEAT_MODE_INVALID:
            case PlaybackStateCompat.REPEAT_MODE_GROUP:
                return;
        }
        RequestType type = RequestType.DISABLE_REPEAT;
        switch (repeatMode) {
            case PlaybackStateCompat.REPEAT_MODE_ONE:
                type = RequestType.ENABLE_REPEAT_ONE;
                break;
            case PlaybackStateCompat.REPEAT_MODE_NONE:
                type = RequestType.DISABLE_REPEAT;
                break;
            case PlaybackStateCompat.REPEAT_MODE_ALL:
                type = RequestType.ENABLE_REPEAT;
                break;
            default:
                LOGGER.w("Disabling Repeat Mode");
        }
        spotifyEsdkAdapter.handlePlayControl(type, "", "");
    }

    @Override
    public void setShuffleMode(int shuffleMode) {
        LOGGER.i("setShuffleMode : shuffleMode = " + shuffleModeToString(shuffleMode));
        switch (shuffleMode) {
            case PlaybackStateCompat.SHUFFLE_MODE_INVALID:
            case PlaybackStateCompat.SHUFFLE_MODE_GROUP:
                return;
        }
        RequestType type = RequestType.DISABLE_SHUFFLE;
        switch (shuffleMode) {
            case PlaybackStateCompat.SHUFFLE_MODE_ALL:
                type = RequestType.ENABLE_SHUFFLE;
                break;
            case PlaybackStateCompat.SHUFFLE_MODE_NONE:
                type = RequestType.DISABLE_SHUFFLE;
                break;
            default:
                LOGGER.w("Disabling Shuffle Mode");
        }

        spotifyEsdkAdapter.handlePlayControl(type, "", "");
    }

    @Override
    public void doCustomAction(final String action, final Bundle extras) {

        String segmentId = extras != null ? extras.getString("com.amazon.alexa.externalmediaplayer.segmentId") : "";

        LOGGER.i("doCustomAction: segmentId = " + segmentId);

        if ("com.amazon.alexa.externalmediaplayer.LOGIN".equalsIgnoreCase(action)) {
            spotifyEsdkAdapter.handleLogin(
                extras.getString("accessToken"),
                extras.getString("username"),
                extras.getBoolean("forceLogin"),
                extras.getLong("tokenRefreshIntervalInMilliseconds"),
                segmentId);
        } else if ("com.amazon.alexa.externalmediaplayer.LOGOUT".equalsIgnoreCase(action)) {
            spotifyEsdkAdapter.handleLogout();
        }
    }

    @Override
    public void onDestroy() {
        LOGGER.i("onDestroy");
        // Events still queued, delayed ones included, would run against the released collaborators.
        removeMessages(99999);
        // The player is released only when MRM players are supported and both the factory and the
        // player are set.
        if (MRMMediaPlayerFactory.isMRMMediaPlayerSupported() && mrmMediaPlayerFactory != null && mediaPlayer != null) {
            mrmMediaPlayerFactory.releaseMediaPlayer(mediaPlayer);
            mediaPlayer = null;
        }

        LOGGER.i("Destroying spotifyAliasManager");
        // The observer is removed before close, so the speaker manager does not call into a closed
        // alias manager.
        speakerManager.removeSpeakerManagerObserver(spotifyAliasManager);
        spotifyAliasManager.close();
        spotifyAliasManager = null;

        LOGGER.i("Destroying spotifyEsdkAdapter");
        spotifyEsdkAdapter.close();
        spotifyEsdkAdapter = null;

        LOGGER.i("Destroying speakerManager");
        speakerManager.close();
        speakerManager = null;

        LOGGER.i("Destroying volumeController");
        volumeController.close();
        volumeController = null;

        LOGGER.i("Destroying spotifyEventSender");
        spotifyEventSender.close();
        spotifyEventSender = null;

        LOGGER.i("Destroying spotifyMessageSender");
        if (spotifyMessageSender != null) {
            spotifyMessageSender.close();
            spotifyMessageSender = null;
        }

        LOGGER.i("Destroying spotifyContextManager");
        if (spotifyContextManager != null) {
            spotifyContextManager.close();
            spotifyContextManager = null;
        }

        // Mirrors onCreate: only the instance that initialized the SDK uninitializes it.
        if (spotifyConfig == null) {
            LOGGER.i("Uninitalizing AlexaClientSDKInit");
            AlexaClientSDKInit.uninitialize();
        }
    }

    @Override
    public ClusterData getActiveClusterData() {
        if (activeAliasName != null && clusterManager != null && !TextUtils.equals(activeAliasName, singletonDeviceName)) {
            String clusterId =  clusterManager.getClusterId(activeAliasName);
            return clusterManager.getClusterData(clusterId);
        } else {
            return null;
        }
    }

    /**
     * Debug text only: the literal string "null" when there is no adapter or state, otherwise the
     * playback state followed by the full AdapterState text.
     */
    public String getAdapterState() {
        if (spotifyEsdkAdapter == null) {
            return "null";
        }
        AdapterState adapterState = spotifyEsdkAdapter.getState();
        if (adapterState != null) {
            return "State = ["+ adapterState.playbackState.state + "]; \n" + adapterState.toString();
        } else {
            return "null";
        }
    }

    public void setAlarmListener(ISpotifyAlarmListener alarmListener) {
        this.alarmListener = alarmListener;
    }

    /**
     * The broadcast carries this service's ComponentName in EXTRA_COMPONENT_NAME. It is sent in
     * onCreate and again before every adapter event.
     */
    private void sendEMPConnectIntent() {
        Intent empIntent = new Intent();
        empIntent.setComponent(EMP_COMPONENT);
        empIntent.setAction("com.amazon.alexa.externalmediaplayer.CONNECT");
        ComponentName componentName = new ComponentName(context, SpotifyMediaBrowserService.class.getCanonicalName());
        LOGGER.d("sendEMPConnectIntent %s", componentName);
        empIntent.putExtra(Intent.EXTRA_COMPONENT_NAME, componentName);
        context.sendBroadcast(empIntent);
    }

    @Override
    public boolean handleSpotifyEvent(String aliasName, Event event, AdapterState adapterState) {
        sendEMPConnectIntent();
        AdapterEvent adapterEvent = event.adapterEvent;
        final Message message = this.obtainMessage(99999, new SpotifyEventBundle(aliasName, event, adapterState));
        boolean messageSent;

        // token request, login and logout events are handled with a delay
        if (adapterEvent == AdapterEvent.REQUEST_TOKEN || adapterEvent == AdapterEvent.LOGIN
                || adapterEvent == AdapterEvent.LOGOUT) {
            messageSent = this.sendMessageDelayed(message, 1000);
        } else {
            messageSent = this.sendMessage(message);
        }

        if (!messageSent) {
            LOGGER.w("Failed to send spotify event message to handler");
        }
        return messageSent;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 99999:
                final SpotifyEventBundle spotifyEventBundle = ((SpotifyEventBundle) msg.obj);
                processSpotifyEvent(spotifyEventBundle.aliasName, spotifyEventBundle.event, spotifyEventBundle.adapterState);
                break;
        }
    }

    /**
     * Resolves the payload's event name by upper-casing it and looking it up in EventName. An
     * unknown name leaves eventName null, which makes processPlayerEvent drop the event while
     * processPlayerErrorEvent still reports an unknown error. The active cluster is updated
     * afterwards for every event type that carries an adapter state.
     */
    void processSpotifyEvent(String aliasName, Event event, AdapterState adapterState) {
        AdapterEvent adapterEvent = event.adapterEvent;
        EventName eventName = null;
        if (!TextUtils.isEmpty(event.payload.eventName)) {
            try {
                // Example: a payload name "playbackStarted" becomes PLAYBACKSTARTED; valueOf
                // throws IllegalArgumentException for a name not in the enum, which is only
                // logged.
                eventName = EventName.valueOf(event.payload.eventName.toUpperCase());
            } catch (IllegalArgumentException e) {
                LOGGER.w("event Name : " + event.payload.eventName);
            }
        }

        LOGGER.i("processSpotifyEvent - aliasName = " + LogUtil.redact(aliasName) + " , adapterEvent = "
                + adapterEvent + " , eventName = " + eventName);

        switch (adapterEvent) {
            case REQUEST_TOKEN:
                sendRequestTokenSessionEvent(aliasName);
                break;
            case LOGIN:
                LOGGER.i("SpotifyMediaBrowserService logged in");
                // Enables the receivers, notifies the service and sends LOGGED_IN before the hifi
                // flag value reaches the adapter.
                setLoggedIn(true, aliasName);
                if (weblabSpotifyHifiFlag != null) {
                    spotifyEsdkAdapter.setFlacWeblabValue(weblabSpotifyHifiFlag.getStringValue());
                }
                break;
            case LOGOUT:
                LOGGER.i("SpotifyMediaBrowserService logged out");
                setLoggedIn(false, aliasName);
                break;
            case PLAYER_EVENT:
                processPlayerEvent(aliasName, event, adapterState, eventName);
                break;
            case PLAYER_ERROR_EVENT:
                processPlayerErrorEvent(aliasName, event, adapterState, eventName);
                break;
        }

        // update active cluster after event has been completely processed
        if (adapterState != null && spotifyAliasManager != null) {
            spotifyAliasManager.updateActiveCluster(aliasName, adapterState.sessionState.active);
        }
    }

    /**
     * Turns named player events into session state. PLAYBACKSTARTED and TRACKCHANGED also publish
     * metadata; start, stop and failure toggle the service controller; PLAYMODECHANGED updates
     * only shuffle and repeat. Event names not listed here are ignored.
     */
    private void processPlayerEvent(String aliasName, Event event, AdapterState adapterState, EventName eventName) {
        if (eventName == null) {
            LOGGER.w("Not valid event Name " + event.payload.eventName);
            return;
        }

        String playbackSessionId = adapterState != null ? adapterState.sessionState.playbackSessionId : null;
        SpotifyPlaybackState state = adapterState != null ? adapterState.playbackState.state : null;

        LOGGER.i("eventName=%s spotifyPlaybackState=%s playbackSessionId=%s eventTrackOffset=%d",
                 eventName, state, playbackSessionId, adapterState.playbackState.trackOffset);

        switch (eventName) {
            case PLAYBACKSTARTED:
                boolean isTrackMetaDataUpdate = true;
                // A new, non-null session id marks this as the session's first metadata, not a
                // track change. A null id keeps the flag true. Example: current "A" and incoming
                // "B" give false and store "B", while incoming "A" leaves the decision to
                // updateMetaData's track id check.
                if (playbackSessionId != null && !playbackSessionId.equals(currentPlaybackSessionId)) {
                    LOGGER.i("%s playback session %s started", eventName, playbackSessionId);
                    currentPlaybackSessionId = playbackSessionId;
                    isTrackMetaDataUpdate = false;
                }

                // On FTV devices the shared prefs record this service as the last one to play.
                if (sessionManager.isFTV()) {
                    sessionManager.setSharedPrefsData("LastPlayedService",
                        "com.amazon.spotify.mediabrowserservice.SpotifyMediaBrowserService");
                }

                updateMetaData(adapterState, isTrackMetaDataUpdate);
                // Speed 1 is stored in lastReportedPlaybackSpeed, so later seeks and track changes
                // keep reporting playback as moving.
                setPlaybackStateCompat(aliasName, PlaybackStateCompat.STATE_PLAYING, spotifyEsdkAdapter.getOffset(), 1, adapterState);

                if (serviceController != null) {
                    serviceController.setActive(true);
                }

                // Recorded only on playback start, so getActiveClusterData keeps pointing at this
                // alias after it stops.
                activeAliasName = aliasName;

                if (weblabSpotifyHifiFlag != null) {
                    spotifyEsdkAdapter.setFlacWeblabValue(weblabSpotifyHifiFlag.getStringValue());
                }

                break;
            case PLAYBACKSTOPPED:
                // Position comes from the event's trackOffset rather than from the adapter's live
                // offset, and speed 0 is stored for later seeks.
                int compatState = getPlaybackStateCompatState(adapterState);
                setPlaybackStateCompat(aliasName, compatState, adapterState.playbackState.trackOffset, 0, adapterState);
                // STATE_NONE here means the adapter was IDLE, START_PLAYING or FINISHED, which is
                // logged as the session ending.
                if (compatState == Integer.valueOf(PlaybackStateCompat.STATE_NONE)) {
                    LOGGER.i("playback session %s ended", playbackSessionId);
                }

                if (serviceController != null) {
                    serviceController.setActive(false);
                }
                break;
            // Only the payload description becomes the error message, without the payload error
            // code that processPlayerErrorEvent adds.
            case PLAYBACKFAILED:
                // update the playback state error
                setPlaybackErrorStateCompat(aliasName, PlaybackStateCompat.STATE_ERROR, PlaybackStateCompat.ERROR_CODE_APP_ERROR, event.payload.description, adapterState);
                // set player inactive
                if (serviceController != null) {
                    serviceController.setActive(false);
                }
                LOGGER.i("playback session %s failed", playbackSessionId);
                break;
            case PLAYMODECHANGED:
                // The adapter reports repeat only as a boolean, so any enabled repeat shows as
                // REPEAT_MODE_ALL, and repeat-one cannot be told apart here.
                sessionManager.setShuffleMode(adapterState.playbackState.shuffleEnabled
                        ? PlaybackStateCompat.SHUFFLE_MODE_ALL
                        : PlaybackStateCompat.SHUFFLE_MODE_NONE);
                sessionManager.setRepeatMode(adapterState.playbackState.repeatEnabled
                        ? PlaybackStateCompat.REPEAT_MODE_ALL
                        : PlaybackStateCompat.REPEAT_MODE_NONE);
                break;
            case TRACKCHANGED:
                boolean isMetaDataUpdate = true;
                // Unlike PLAYBACKSTARTED, a null session id also counts as a new session here, so
                // the metadata is marked as not a track change and the stored id becomes null.
                if (playbackSessionId == null || !playbackSessionId.equals(currentPlaybackSessionId)) {
                    LOGGER.i("%s for new playback session %s", eventName, playbackSessionId);
                    currentPlaybackSessionId = playbackSessionId;
                    isMetaDataUpdate = false;
                }
                updateMetaData(adapterState, isMetaDataUpdate);
                // Reuses the last reported speed, so a track change while playing stays at 1 and
                // one while paused stays at 0.
                setPlaybackStateCompat(aliasName, getPlaybackStateCompatState(adapterState),
                        spotifyEsdkAdapter.getOffset(), lastReportedPlaybackSpeed, adapterState);
                break;
            case PLAYBACKSEEK:
                setPlaybackStateCompat(aliasName, getPlaybackStateCompatState(adapterState), spotifyEsdkAdapter.getOffset(), lastReportedPlaybackSpeed, adapterState);
                break;
        }
    }

    /**
     * TRACK_CHANGED is true only when the caller saw the same session and the track id differs
     * from the previous one; currentMediaId is always replaced. Example: previous "t1", incoming
     * "t2" with true gives "true"; incoming "t1" gives "false". The LinkedHashMap keeps the
     * publish order fixed.
     */
    private void updateMetaData(AdapterState adapterState, boolean isTrackMetaDataUpdate) {
        isTrackMetaDataUpdate = isTrackMetaDataUpdate && (currentMediaId == null
                || !currentMediaId.equals(adapterState.playbackState.trackId));
        currentMediaId = adapterState.playbackState.trackId;

        Map<String, String> metadata = new LinkedHashMap<>();

        // Create and publish metadata
        metadata.put(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                adapterState.playbackState.trackId);
        metadata.put(MediaMetadataCompat.METADATA_KEY_DURATION,
                Long.toString(adapterState.playbackState.duration));
        metadata.put("com.amazon.alexa.externalmediaplayer.metadata.TRACK_CHANGED", Boolean.toString(isTrackMetaDataUpdate));
        metadata.put("com.amazon.alexa.externalmediaplayer.metadata.PLAYBACK_SOURCE_ID",
                adapterState.playbackState.playbackSourceId);
        LOGGER.i("updateMetaData: Publishing local metadata for currentMediaId[%s]", currentMediaId);
        publishMetadataFromMap(sessionManager, metadata);
    }

    /**
     * Accepts outside metadata only while the player is PLAYING and the incoming media id contains
     * the current one as a substring. Example: current "t1" matches incoming "x-t1" but not "t2".
     * Null values, and values that are not strings (getString returns null for those), are
     * skipped, and the media id is replaced by currentMediaId.
     */
    public void updateMetadata(Bundle incomingMetadata) {
        String incomingMediaId = incomingMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        if (getPlayerState() != PlayerState.PLAYING || incomingMediaId == null
                || currentMediaId == null || !incomingMediaId.contains(currentMediaId)) {
            LOGGER.i("Skipping update, playing_state: [%s], currentMediaId[%s], metadataMediaId[%s]",
                    getPlayerState(), currentMediaId, incomingMediaId);
            return;
        }

        Map<String, String> metadata = new LinkedHashMap<>();
        for(String key: incomingMetadata.keySet()) {
            String value = incomingMetadata.getString(key);
            if (value == null) continue;
            metadata.put(key, value);
        }
        metadata.put(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, currentMediaId);
        LOGGER.i("updateMetaData: Publishing update metadata for currentMediaId[%s]",
                currentMediaId);
        publishMetadataFromMap(sessionManager, metadata);
    }

    /**
     * Sends each key to its destination on the session. Rating keys set the rating type or a thumb
     * rating, repeat and shuffle keys set the modes, speed and repeat-list keys become playback
     * state extras, and duration is stored as a long only when positive. Every other key goes in
     * as a string, and the built metadata is set once at the end.
     */
    private void publishMetadataFromMap(MediaSessionManager sessionManager,
                                        Map<String, String> metaDataMap) {
        MediaMetadataCompat.Builder metadataBuilder = sessionManager.getMediaMetadataBuilder();

        for (Map.Entry<String, String> entry : metaDataMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            LOGGER.i("publishMetadataFromMap:    \"%s\" : \"%s\"", key, value);

            // A RATING_TYPE key with any value other than the thumbs one is neither applied nor
            // added to the metadata.
            if (key.equals("com.amazon.alexa.metadata.RATING_TYPE") && value.equals("RATING_THUMB_UP_DOWN")) {
                sessionManager.setRatingType(RatingCompat.RATING_THUMB_UP_DOWN);
            } else if (key.equals("com.amazon.alexa.metadata.THUMBS_STATE")) {
                // An unrecognized thumbs value leaves an unrated thumb rating rather than keeping
                // an earlier one.
                int ratingCompatType = RatingCompat.RATING_THUMB_UP_DOWN;
                RatingCompat ratingCompatValue = RatingCompat.newUnratedRating(ratingCompatType);
                if (value.equals("com.amazon.alexa.metadata.THUMBS_UP_STATE")) {
                    ratingCompatValue = RatingCompat.newThumbRating(true);
                } else if (value.equals("com.amazon.alexa.metadata.THUMBS_DOWN_STATE")) {
                    ratingCompatValue = RatingCompat.newThumbRating(false);
                }
                sessionManager.setMediaMetadataProperty(key, ratingCompatValue);
            } else if (key.equals("com.amazon.alexa.metadata.REPEAT_MODE_CURRENT")) {
                // The value must be a decimal integer; Integer.parseInt throws
                // NumberFormatException otherwise.
                int repeatMode = Integer.parseInt(value);
                sessionManager.setRepeatMode(repeatMode);
            } else if (key.equals("com.amazon.alexa.metadata.SHUFFLE_MODE")) {
                // Only the exact string "true" enables shuffle; any other value, "TRUE" included,
                // gives SHUFFLE_MODE_NONE.
                int shuffleMode = value.equals("true") ? PlaybackStateCompat.SHUFFLE_MODE_ALL : PlaybackStateCompat.SHUFFLE_MODE_NONE;
                sessionManager.setShuffleMode(shuffleMode);
            } else if (key.equals("com.amazon.alexa.metadata.PLAYBACK_SPEED_CURRENT")
                   || key.equals("com.amazon.alexa.metadata.PLAYBACK_SPEED_LIST")
                   || key.equals("com.amazon.alexa.metadata.REPEAT_MODE_LIST") ) {
                // these metadata are stored as playback state extras
                sessionManager.setPlaybackStateExtraKey(key, value);
            } else if (key.equals(MediaMetadataCompat.METADATA_KEY_DURATION)){
                // Example: "0" or "-1" are dropped and "215000" is stored as 215000; a non-numeric
                // value makes Long.parseLong throw.
                long duration = Long.parseLong(value);
                if (duration > 0){
                    metadataBuilder.putLong(key, duration);
                }
            } else {
                metadataBuilder.putString(key, value);
            }
        }

        sessionManager.setMediaMetadata(metadataBuilder.build());
    }

    /**
     * Publishes STATE_ERROR with a code chosen from the event and the message "errorCode :
     * description", then marks the service inactive.
     */
    private void processPlayerErrorEvent(String aliasName, Event event, AdapterState adapterState, EventName eventName) {
        int errorCode = PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR;
        if (eventName != null) {
            // the error code is chosen by the position of the event in EventName
            switch (eventName.ordinal()) {
                case 8:
                case 12:
                case 14:
                case 16:
                    errorCode = PlaybackStateCompat.ERROR_CODE_APP_ERROR;
                    break;
                case 15:
                    errorCode = PlaybackStateCompat.ERROR_CODE_END_OF_QUEUE;
                    break;
                case 17:
                    errorCode = PlaybackStateCompat.ERROR_CODE_NOT_SUPPORTED;
                    break;
                case 18:
                    errorCode = PlaybackStateCompat.ERROR_CODE_ACTION_ABORTED;
                    break;
                case 19:
                    errorCode = PlaybackStateCompat.ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED;
                    break;
                default:
                    break;
            }
        }
        // update the playback state error
        setPlaybackErrorStateCompat(aliasName, PlaybackStateCompat.STATE_ERROR, errorCode, event.payload.errorCode + " : "
                + event.payload.description, adapterState);
        // set player inactive
        if (serviceController != null) {
            serviceController.setActive(false);
        }
    }

    /**
     * Passing null makes the full overload fetch the adapter's current state for the session id
     * and supported actions.
     */
    private PlaybackStateCompat setPlaybackStateCompat(String aliasName, int state, long playbackPosition, long playbackSpeed) {
        return setPlaybackStateCompat(aliasName, state, playbackPosition, playbackSpeed, null);
    }

    /**
     * Publishes a normal state and stores its speed for later reuse. The deviceName extra is
     * always set, the session id extra only when known, and the state also goes to the alias
     * manager's per-alias record. Supported actions are derived from the given adapter state, or
     * from the adapter's live state when none was passed.
     */
    private PlaybackStateCompat setPlaybackStateCompat(String aliasName, int state, long playbackPosition,
            long playbackSpeed, AdapterState adapterState) {
        LOGGER.i("setPlaybackStateCompat :deviceName = " + LogUtil.redact(aliasName)
                + " playbackState = " + playbackStateToString(state) + " playbackPosition = " + playbackPosition
                + " playbackSpeed = " + playbackSpeed);
        lastReportedPlaybackSpeed = playbackSpeed;
        if (adapterState != null) {
            LOGGER.i(adapterState.sessionState + "\n" + adapterPlaybackStateToString(adapterState.playbackState));
        }
        sessionManager.setPlaybackStateExtraKey("deviceName", aliasName);
        if (adapterState == null) {
            adapterState = spotifyEsdkAdapter.getState();
        }
        if (adapterState != null && adapterState.sessionState.playbackSessionId != null) {
            sessionManager.setPlaybackStateExtraKey(
                    "com.amazon.alexa.externalmediaplayer.playbackSessionId",
                    adapterState.sessionState.playbackSessionId);
        }
        PlaybackStateCompat playbackState = stateBuilder
                .setState(state, playbackPosition, playbackSpeed)
                .setActions(getSupportedActions(adapterState))
                .setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, null)
                .build();
        sessionManager.setPlaybackStateCompat(playbackState);
        if (spotifyAliasManager != null) {
            spotifyAliasManager.updatePlaybackState(aliasName, playbackState);
        }
        return playbackState;
    }

    /**
     * Always includes play, play-from-URI and prepare-from-URI, and adds the mapped bit of each
     * reported operation. Example: PAUSE, NEXT and ENABLE_SHUFFLE add ACTION_PAUSE,
     * ACTION_SKIP_TO_NEXT and ACTION_SET_SHUFFLE_MODE. The adapter state passed in must be
     * non-null.
     */
    private long getSupportedActions(AdapterState adapterState) {
        long supportedActions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_FROM_URI
                | PlaybackStateCompat.ACTION_PREPARE_FROM_URI;

        if (adapterState.playbackState.supportedOperations == null) {
            LOGGER.i("null supported operations : " + supportedActions);
            return supportedActions;
        } else {

            for (SupportedPlaybackOperation supportedOpteration : adapterState.playbackState.supportedOperations) {
                supportedActions |= SUPPORTED_ACTIONS_MAP.get(supportedOpteration);
            }
        }
        return supportedActions;
    }

    /**
     * Publishes an error state at position 0 and speed 0 without touching
     * lastReportedPlaybackSpeed. There is no fallback to the adapter's live state, so adapterState
     * must be non-null for getSupportedActions. The message stays on the shared builder until the
     * next normal state clears it.
     */
    protected PlaybackStateCompat setPlaybackErrorStateCompat(String aliasName, int state, int errorCode, String errMsg,
            AdapterState adapterState) {
        LOGGER.w("setPlaybackErrorStateCompat :device" + LogUtil.redact(aliasName) + " playbackState = "
                + playbackStateToString(state) + " errorCode = " + errorCode + " errMsg = " + errMsg);
        if (adapterState != null) {
            LOGGER.w(adapterState.sessionState + "\n" + adapterPlaybackStateToString(adapterState.playbackState));
        }
        sessionManager.setPlaybackStateExtraKey("deviceName", aliasName);
        if (adapterState != null && adapterState.sessionState.playbackSessionId != null) {
            sessionManager.setPlaybackStateExtraKey(
                    "com.amazon.alexa.externalmediaplayer.playbackSessionId",
                    adapterState.sessionState.playbackSessionId);

        }
        PlaybackStateCompat playbackState = stateBuilder.setState(state, 0, 0).setActions(getSupportedActions(adapterState))
                .setErrorMessage(errorCode, errMsg).build();
        sessionManager.setPlaybackStateCompat(playbackState);
        spotifyAliasManager.updatePlaybackState(aliasName, playbackState);
        return playbackState;
    }

    private void sendRequestTokenSessionEvent(String aliasName) {
        LOGGER.i("Sending RequestToken SessionEvent");
        sendSessionEvent("com.amazon.alexa.externalmediaplayer.REQUEST_TOKEN", aliasName);
    }

    private void sendLoggedInSessionEvent(String aliasName) {
        LOGGER.d("Sending LoggedIn SessionEvent");
        sendSessionEvent("com.amazon.alexa.externalmediaplayer.LOGGED_IN", aliasName);
    }

    private void sendLoggedOutSessionEvent(String aliasName) {
        LOGGER.d("Sending LoggedOut SessionEvent");
        sendSessionEvent("com.amazon.alexa.externalmediaplayer.LOGGED_OUT", aliasName);
    }

    /**
     * Every session event carries the alias in a deviceName entry, so receivers can tell which
     * player it concerns.
     */
    private void sendSessionEvent(String sessionEvent, String aliasName) {
        Bundle sessionInfo = new Bundle();
        sessionInfo.putString("deviceName", aliasName);
        sessionManager.sendSessionEvent(sessionEvent, sessionInfo);
    }

    /**
     * Reads the playback context token from the URI path and the index, offset, requestor,
     * navigation and alias from query parameters; missing session id and alias become "". Example:
     * path "/ctx1" with index=2, offsetInMilliseconds=5000 and aliasName=Room1 plays "ctx1" from
     * track 2 at 5000 ms on Room1.
     */
    private void playOrPrepareUri(Uri uri, Bundle extras, boolean prepareOnly) {
        String segmentId = null;
        if (extras != null) {
            segmentId = extras.getString("com.amazon.alexa.externalmediaplayer.segmentId");
        }

        String playbackSessionId = null;
        if (extras != null) {
            playbackSessionId = extras.getString("com.amazon.alexa.externalmediaplayer.playbackSessionId");
        }

        LOGGER.i("playOrPrepareUri: uri = " + LogUtil.redact(uri.toString()) + ", playbackSessionId = "
                + playbackSessionId + ", preload = " + prepareOnly + ", segmentId = " + segmentId);

        String path = uri.getPath();
        // An empty path means there is no context token, so nothing is sent to the adapter.
        if (TextUtils.isEmpty(path)) {
            LOGGER.e("FATAL: No playbackContextToken in URI!!");
            return;
        }

        // Removes only one leading slash: "/ctx1" becomes "ctx1", while "ctx1" stays as it is.
        String playbackContextToken = path.charAt(0) == '/' ? path.substring(1) : path;

        String playRequestorType = uri.getQueryParameter("playRequestor.type");
        String playRequestorId = uri.getQueryParameter("playRequestor.id");
        PlayRequestor playRequestor = null;
        // A requestor is created only when both its type and its id are present; otherwise null
        // goes to the adapter.
        if (playRequestorType != null && playRequestorId != null) {
            playRequestor = new PlayRequestor(playRequestorType, playRequestorId);
        }

        // start an alarm for alert play requests, otherwise cancel any pending one
        if (alarmListener != null) {
            // An ALERT requestor, matched ignoring case, starts an alarm under its id; any other
            // play cancels a pending one with false.
            if (playRequestorId != null && "ALERT".equalsIgnoreCase(playRequestorType)) {
                alarmListener.onNewAlarm(playRequestorId);
            } else {
                alarmListener.onCancelAlarm(false);
            }
        }

        String aliasName = uri.getQueryParameter(KEY_ALIAS_NAME);
        // index and offsetInMilliseconds must be present and numeric, because Long.parseLong
        // throws NumberFormatException on null or non-numeric text.
        spotifyEsdkAdapter.handlePlay(
                playbackContextToken,
                Long.parseLong(uri.getQueryParameter("index")),
                Long.parseLong(uri.getQueryParameter("offsetInMilliseconds")),
                "FakeSkillToken",
                playbackSessionId == null ? "" : playbackSessionId,
                uri.getQueryParameter("navigation"),
                prepareOnly,
                playRequestor,
                aliasName == null ? "" : aliasName,
                segmentId);
    }

    /**
     * ANDROID_ID from Settings.Secure is passed to the media player factory creator as the device
     * id.
     */
    private String retriveDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Disabling sets COMPONENT_ENABLED_STATE_DEFAULT, which returns the receiver to its manifest
     * setting rather than forcing it off. DONT_KILL_APP keeps the process running while the
     * setting changes.
     */
    public void setBroadcastReceiverEnabledSetting(Class<? extends ProxyingBroadcastReceiver> cls, boolean enabled) {
        LOGGER.i("Setting enabled setting for %s to %b", cls, enabled);
        final int newStatus = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, cls), newStatus,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Enables or disables the same four receivers in both cases, then notifies the service and
     * sends the matching session event. Staying persistent follows the login state.
     */
    public void setLoggedIn(boolean loggedIn, String aliasName) {
        setBroadcastReceiverEnabledSetting(MediaReceivers.AlarmActionReceiver.class, loggedIn);
        setBroadcastReceiverEnabledSetting(MediaReceivers.LocalCommandReceiver.class, loggedIn);
        setBroadcastReceiverEnabledSetting(SpotifyReceivers.ClustersVolumeChangedReceiver.class, loggedIn);
        setBroadcastReceiverEnabledSetting(SpotifyReceivers.SpotifySingletonPolicyChangeReceiver.class, loggedIn);

        if (loggedIn) {
            mediaBrowserService.onLoggedIn();
            sendLoggedInSessionEvent(aliasName);
        } else {
            mediaBrowserService.onLoggedOut();
            sendLoggedOutSessionEvent(aliasName);
        }
        mediaBrowserService.setPersistent(loggedIn);
    }

    /**
     * Null input gives null. Track, artist, album and source fields pass through LogUtil.redact,
     * and the other fields are printed as they are.
     */
    public String adapterPlaybackStateToString(AdapterPlaybackState playbackStateObject) {
        if (playbackStateObject == null) {
            return null;
        }
        // Stays empty when the adapter reports no supported operations; otherwise the operations
        // are joined with ", ".
        String supportedOperationsStr = new String();
        if (playbackStateObject.supportedOperations != null) {
            supportedOperationsStr = Joiner.on(", ").join(playbackStateObject.supportedOperations);
        }

        String playbackStateStr = "PlaybackState [ "
                + " playerId = " + playbackStateObject.playerId
                + " state = " + playbackStateObject.state
                + " supportedOperations = " + supportedOperationsStr
                + " trackOffset = " + playbackStateObject.trackOffset
                + " shuffleEnabled = " + playbackStateObject.shuffleEnabled
                + " repeatEnabled = " + playbackStateObject.repeatEnabled
                + " favorites = " + playbackStateObject.favorites
                + " playbackSource = " + LogUtil.redact(playbackStateObject.playbackSource)
                + " playbackId = " + playbackStateObject.playbackId
                + " trackName = " + LogUtil.redact(playbackStateObject.trackName)
                + " trackId = " + LogUtil.redact(playbackStateObject.trackId)
                + " trackNumber = " + LogUtil.redact(playbackStateObject.trackNumber)
                + " artistName = " + LogUtil.redact(playbackStateObject.artistName)
                + " artistId = " + LogUtil.redact(playbackStateObject.artistId)
                + " albumName = " + LogUtil.redact(playbackStateObject.albumName)
                + " albumId = " + LogUtil.redact(playbackStateObject.albumId)
                + " mediaProvider = " + playbackStateObject.mediaProvider
                + " mediaType = " + playbackStateObject.mediaType
                + " duration = " + playbackStateObject.duration
                + " ] ";

        return playbackStateStr;
    }

    /**
     * Gives log labels for session states; an unknown value returns warning text instead of
     * throwing, so logging never fails.
     */
    private String playbackStateToString(int state) {
        switch (state) {
            case PlaybackStateCompat.STATE_ERROR:
                return "STATE_ERROR";
            case PlaybackStateCompat.STATE_BUFFERING:
                return "STATE_BUFFERING";
            case PlaybackStateCompat.STATE_CONNECTING:
                return "STATE_CONNECTING";
            case PlaybackStateCompat.STATE_FAST_FORWARDING:
                return "STATE_FAST_FORWARDING";
            case PlaybackStateCompat.STATE_NONE:
                return "STATE_NONE";
            case PlaybackStateCompat.STATE_PAUSED:
                return "STATE_PAUSED";
            case PlaybackStateCompat.STATE_PLAYING:
                return "STATE_PLAYING";
            case PlaybackStateCompat.STATE_REWINDING:
                return "STATE_REWINDING";
            case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
                return "STATE_SKIPPING_TO_NEXT";
            case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:
                return "STATE_SKIPPING_TO_PREVIOUS";
            case PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM:
                return "STATE_SKIPPING_TO_QUEUE_ITEM";
            case PlaybackStateCompat.STATE_STOPPED:
                return "STATE_STOPPED";
            default:
                return "Invalid Playback State!!";
        }
    }

    /**
     * Same pattern for repeat modes; used only in the setRepeatMode log line.
     */
    private String repeatModeToString(int repeatMode) {
        switch (repeatMode) {
            case PlaybackStateCompat.REPEAT_MODE_ALL:
                return "REPEAT_MODE_ALL";
            case PlaybackStateCompat.REPEAT_MODE_GROUP:
                return "REPEAT_MODE_GROUP";
            case PlaybackStateCompat.REPEAT_MODE_INVALID:
                return "REPEAT_MODE_INVALID";
            case PlaybackStateCompat.REPEAT_MODE_NONE:
                return "REPEAT_MODE_NONE";
            case PlaybackStateCompat.REPEAT_MODE_ONE:
                return "REPEAT_MODE_ONE";
            default:
                return "Invalid Repeat Mode!!";
        }
    }

    /**
     * Same pattern for shuffle modes; used only in the setShuffleMode log line.
     */
    private String shuffleModeToString(int shuffleMode) {
        switch (shuffleMode) {
            case PlaybackStateCompat.SHUFFLE_MODE_ALL:
                return "SHUFFLE_MODE_ALL";
            case PlaybackStateCompat.SHUFFLE_MODE_GROUP:
                return "SHUFFLE_MODE_GROUP";
            case PlaybackStateCompat.SHUFFLE_MODE_INVALID:
                return "SHUFFLE_MODE_INVALID";
            case PlaybackStateCompat.SHUFFLE_MODE_NONE:
                return "SHUFFLE_MODE_NONE";
            default:
                return "Invalid Shuffle Mode!!";
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only some dependencies have setters. The adapter, event sender, volume controller, speaker
     * manager, config, player and alias manager are package-private fields that same-package code
     * can set, and any left null are created in onCreate. initializeLogger defaults to false.
     */
    public static class Builder {
        SpotifyMediaBrowserService mediaBrowserService;
        MetricRecorderInterface metricsRecorder;
        ClusterManager clusterManager;
        SpotifyEventSender spotifyEventSender;
        MediaSessionManager mediaSessionManager;
        ChannelVolumeController volumeController;
        SpeakerManager speakerManager;
        FocusManager focusManager;
        SpotifyESDKAdapter spotifyESDKAdapter;
        MediaPlayerInterface mediaPlayer;
        ServiceController serviceController;
        String spotifyConfig;
        SpotifyAliasManager spotifyAliasManager;
        boolean initializeLogger;

        public Builder setMediaBrowserService(SpotifyMediaBrowserService mediaBrowserService) {
            this.mediaBrowserService = mediaBrowserService;
            return this;
        }

        public Builder setMetricsRecorder(MetricRecorderInterface metricsRecorder) {
            this.metricsRecorder = metricsRecorder;
            return this;
        }

        public Builder setClusterManager(ClusterManager clusterManager) {
            this.clusterManager = clusterManager;
            return this;
        }

        public Builder setMediaSessionManager(MediaSessionManager mediaSessionManager) {
            this.mediaSessionManager = mediaSessionManager;
            return this;
        }

        public Builder setFocusManager(FocusManager focusManager) {
            this.focusManager = focusManager;
            return this;
        }

        public Builder setInitializeLogger(boolean initializeLogger) {
            this.initializeLogger = initializeLogger;
            return this;
        }

        public Builder setServiceController(ServiceController serviceController) {
            this.serviceController = serviceController;
            return this;
        }

        /**
         * The media browser service serves as both the Context and the service that receives login
         * callbacks.
         */
        public SpotifyMediaSessionPlayer build() {
            return new SpotifyMediaSessionPlayer(mediaBrowserService, mediaSessionManager, focusManager, clusterManager, metricsRecorder,
                    spotifyESDKAdapter, spotifyEventSender, volumeController, speakerManager, spotifyConfig, mediaPlayer, spotifyAliasManager,
                    serviceController, initializeLogger);
        }
    }

    /**
     * This class is used to package data when sending spotify event messages to the handler
     */
    class SpotifyEventBundle {
        /**
         * Set once when handleSpotifyEvent posts the event and read once in handleMessage on the
         * handler's thread.
         */
        public String aliasName;
        public Event event;
        public AdapterState adapterState;

        public SpotifyEventBundle(String aliasName, Event event, AdapterState adapterState) {
            this.aliasName = aliasName;
            this.event = event;
            this.adapterState = adapterState;
        }
    }
}
