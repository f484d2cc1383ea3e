/*
 * Builds and caches two kinds of pooled media player factories: a multi-room (MRM) pool and a
 * single-device pool of decoder-based players. Each pool holds exactly two players. The
 * single-device path stacks native playback delegates from the audio output upward, then gives
 * each player its own adjuster, speaker, demuxer and config. The usingMRMMediaPlayer flag records
 * which factory was handed out last, and setMRMMediaPlayerVolume only reaches the MRM pair.
 * tearDown unregisters the debug recorder receiver and closes both pools and all four players,
 * after which either factory can be built again.
 */
package com.amazon.alexamediaplayer.ralph;

import android.content.Context;
import android.media.AudioAttributes;

import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.FactoryCreatorInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.Fingerprint;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerFactoryInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerInterface;
import com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer.MRMMediaPlayer;
import com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer.MRMMediaPlayerFactory;
import com.amazon.alexaclientsdk.customdecoder.CustomDecoderFactory;
import com.amazon.alexaclientsdk.mediaplayer.AvsClientConfigDelegate;
import com.amazon.alexaclientsdk.mediaplayer.AvsLoggingDelegate;
import com.amazon.alexaclientsdk.mediaplayer.GaplessAdjuster;
import com.amazon.alexaclientsdk.mediaplayer.PooledMediaPlayerFactory;
import com.amazon.alexaclientsdk.mediaplayer.ReggaeMediaPlayer;
import com.amazon.alexaclientsdk.mediaplayer.SoftwareSpeaker;
import com.amazon.alexaclientsdk.reggae.AndroidESAudioPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.AvsTimeDelegate;
import com.amazon.alexaclientsdk.reggae.DrmClientInfo;
import com.amazon.alexaclientsdk.reggae.DrmConfig;
import com.amazon.alexaclientsdk.reggae.FilteringPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.GaplessPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.LogLevel;
import com.amazon.alexaclientsdk.reggae.PlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.RecorderPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.SpeechmarkDemuxer;
import com.amazon.alexaclientsdk.reggae.TrackConfig;
import com.amazon.alexamediaplayer.Properties;
import com.amazon.alexamediaplayer.playback.AudioCapabilitiesProvider;
import com.amazon.alexamediaplayer.ralph.adapters.RalphMetricsAdapter;
import com.amazon.alexamediaplayer.ralph.broadcastreceivers.RecorderReceiver;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.BuildModelUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.Set;

/**
 * Creates Media Players to be used in a Singleton or MRM instance.
 */
class RalphMediaPlayerFactoryCreator extends FactoryCreatorInterface {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(ReggaeAMPLayeredPlaybackHandler.class);

    private static final String SOFTWARE_SPEAKER_NAME = "ReggaeRalph";
    private static final String MEDIA_PLAYER_NAME = "";
    /**
     * Client identity values written into the DrmClientInfo that createSingletonMediaPlayerFactory
     * attaches to the shared DrmConfig.
     */
    private static final String DRM_PRODUCT_NAME = "Ralph";
    private static final String DRM_COMPANY_NAME = "Amazon";
    private static final String DRM_DEVICE_NAME = "Echo";
    private static final String DRM_MODEL_NAME = "Echo";
    private static final String DRM_BUILD_INFO = "1.0";
    /**
     * System property keys read by isFosTablet; together with the two constants below they decide
     * whether a tablet still gets default audio attributes.
     */
    private static final String BUILD_CONFIGURATION = "ro.build.configuration";
    private static final String BUILD_VERSION_NAME = "ro.build.version.name";
    private static final String TABLET_DEVICE_TYPE = "tablet";
    private static final String FOS_OS_TYPE = "Fire OS";

    private final Context applicationContext;
    private final String packageName;
    private final String deviceID;
    private final String cacheDir;
    private final String filesDir;
    private final RalphMetricsAdapter ralphMetricsAdapter;
    private AudioCapabilitiesProvider audioCapabilitiesProvider;

    // contains all the playback delegates created by the factory.
    private Set<AndroidESAudioPlaybackDelegate> playbackDelegates;
    private final AudioAttributes defaultAudioAttributes;

    /**
     * Cached pools. A non-null value makes the matching create method return it at once instead of
     * building new players. Only tearDown resets these to null.
     */
    private PooledMediaPlayerFactory reggaeMediaPlayerFactory;
    private ReggaeMediaPlayer reggaeMediaPlayer1;
    private ReggaeMediaPlayer reggaeMediaPlayer2;

    private PooledMediaPlayerFactory mrmMediaPlayerFactory;
    private MRMMediaPlayer mrmMediaPlayer1;
    private MRMMediaPlayer mrmMediaPlayer2;

    private RecorderReceiver recorderReceiver;
    /**
     * True after the MRM factory was last returned or built, false after the singleton factory
     * was; a failed or unsupported MRM attempt leaves it unchanged.
     */
    private boolean usingMRMMediaPlayer;

    public RalphMediaPlayerFactoryCreator(Context applicationContext, String packageName, String deviceId, String cacheDir, String filesDir, RalphMetricsAdapter ralphMetricsAdapter, AudioCapabilitiesProvider audioCapabilitiesProvider, Set<AndroidESAudioPlaybackDelegate> playbackDelegates, AudioAttributes defaultAudioAttributes) {
        this.applicationContext = applicationContext;
        this.packageName = packageName;
        deviceID = deviceId;
        this.cacheDir = cacheDir;
        this.filesDir = filesDir;
        this.ralphMetricsAdapter = ralphMetricsAdapter;
        this.audioCapabilitiesProvider = audioCapabilitiesProvider;
        this.playbackDelegates = playbackDelegates;
        this.defaultAudioAttributes = defaultAudioAttributes;

        reggaeMediaPlayerFactory = null;
        mrmMediaPlayerFactory = null;
    }

    /**
     * Create a PooledMediaPlayerFactory comprised of MRMMediaPlayers
     *
     * @return the pooled media player factory, or null if the MRM media players
     * could not be created or MRM is unsupported
     */
    @Override
    public MediaPlayerFactoryInterface createMRMMediaPlayerFactory() {
        LOGGER.i("createMRMMediaPlayerFactory");
        // A cached pool is reused, and the flag switches to MRM even though nothing new is built.
        if (mrmMediaPlayerFactory != null) {
            usingMRMMediaPlayer = true;
        } else {
            // This factory is only used to check for support and is closed before returning; the
            // pool below is built from the two players directly.
            MRMMediaPlayerFactory factory = MRMMediaPlayerFactory.create(ralphMetricsAdapter.getMetricRecorderInterface());
            if (factory != null && MRMMediaPlayerFactory.isMRMMediaPlayerSupported()) {
                mrmMediaPlayer1 = MRMMediaPlayer.create(ralphMetricsAdapter.getMetricRecorderInterface());
                mrmMediaPlayer2 = MRMMediaPlayer.create(ralphMetricsAdapter.getMetricRecorderInterface());

                // Both players are needed for the pool. If one fails, the other is closed so no
                // half-built state stays in the fields, and null is returned without changing
                // usingMRMMediaPlayer.
                if (mrmMediaPlayer1 == null || mrmMediaPlayer2 == null) {
                    LOGGER.e("Unable to create both MRMMediaPlayers. MRMMediaPlayer1 created: %b, MRMMediaPlayer2 created: %b", mrmMediaPlayer1, mrmMediaPlayer2);
                    if (mrmMediaPlayer1 != null) {
                        mrmMediaPlayer1.close();
                        mrmMediaPlayer1 = null;
                    }

                    if (mrmMediaPlayer2 != null) {
                        mrmMediaPlayer2.close();
                        mrmMediaPlayer2 = null;
                    }

                    factory.close();
                    return null;
                }

                Fingerprint mediaPlayerFingerprint = new Fingerprint();
                // The fingerprint is closed right after the pool is created, so it must not be
                // used past this call.
                mrmMediaPlayerFactory = PooledMediaPlayerFactory.create(
                        new MediaPlayerInterface[]{mrmMediaPlayer1, mrmMediaPlayer2},
                        mediaPlayerFingerprint);
                mediaPlayerFingerprint.close();
                usingMRMMediaPlayer = true;
            } else {
                LOGGER.d("MRM is unsupported.");
            }

            if (factory != null) {
                factory.close();
            }
        }

        // When MRM is unsupported this is still null, so callers get null here as well as on a
        // creation failure.
        return mrmMediaPlayerFactory;
    }

    /**
     * Builds the single-device pool. Layers, bottom to top: the audio-output delegate, then in
     * debug builds a recorder delegate, then one gapless delegate shared by both players. The
     * logging delegate, DRM config, decoder factory and track config are shared by both players.
     * Each player also gets its own gapless adjuster, filtering delegate, software speaker,
     * speechmark demuxer and client config.
     */
    @Override
    public MediaPlayerFactoryInterface createSingletonMediaPlayerFactory() {
        LOGGER.i("createSingletonMediaPlayerFactory");
        if (reggaeMediaPlayerFactory != null) {
            // Reusing the cached pool only flips the flag back to single-device mode.
            usingMRMMediaPlayer = false;
            return reggaeMediaPlayerFactory;
        }

        final LogLevel logLevel = LogLevel.LOG_DEBUG4;
        AvsLoggingDelegate loggingDelegate = new AvsLoggingDelegate(logLevel);
        AvsTimeDelegate timeDelegate = new AvsTimeDelegate();
        CustomDecoderFactory decoderFactory = CustomDecoderFactory.create();

        int outputSampleRate = audioCapabilitiesProvider.getOutputSampleRate();
        LOGGER.i("init audio player with output sample rate of %d", outputSampleRate);

        AndroidESAudioPlaybackDelegate.AudioAttributes defaultAudioAttrs = null;
        // Default attributes are built unless the build model check reports the MMSDK case; a
        // tablet that isFosTablet detects still gets them even then. In the skipped case null is
        // passed to the output delegate.
        if (false == BuildModelUtil.getInstance().isMMSDK() || isFosTablet()) {
            if (defaultAudioAttributes != null) {
                int contentType = defaultAudioAttributes.getContentType();
                // Example: flags 0x10 with CONTENT_TYPE_UNKNOWN becomes CONTENT_TYPE_MUSIC with
                // flags 0x10. Flags 0 with an unknown type keeps the unknown type.
                if (defaultAudioAttributes.getFlags() != 0 && contentType == AudioAttributes.CONTENT_TYPE_UNKNOWN) {
                    // Flags are set but no content type: fall back to music.
                    contentType = AudioAttributes.CONTENT_TYPE_MUSIC;
                }

                LOGGER.i("init playbackdelegates with default audio attributes: content type [%d] and flags [%d]", contentType, defaultAudioAttributes.getFlags());
                defaultAudioAttrs = new AndroidESAudioPlaybackDelegate.AudioAttributes(contentType, defaultAudioAttributes.getFlags());
            } else {
                // No default audio attributes given: use music content type without flags.
                LOGGER.i("init playback delegates with empty audio attributes: content type [%d]", AudioAttributes.CONTENT_TYPE_MUSIC);
                defaultAudioAttrs = new AndroidESAudioPlaybackDelegate.AudioAttributes(AudioAttributes.CONTENT_TYPE_MUSIC, 0);
            }
        } else {
            LOGGER.i("init playbackdelegates with null audio attributes");
            defaultAudioAttrs = null;
        }

        AndroidESAudioPlaybackDelegate androidESAudioTrackDelegate = new AndroidESAudioPlaybackDelegate(outputSampleRate, timeDelegate, loggingDelegate, defaultAudioAttrs);
        // The output delegate is handed the time delegate first, so this local handle is released
        // only after that constructor runs.
        timeDelegate.close();

        if(defaultAudioAttrs != null) {
            // Released only after the output delegate has been constructed with it.
            defaultAudioAttrs.delete();
        }

        PlaybackDelegate bottommostPlaybackDelegate = null;
        // Recording is only wired in debug builds. Then the recorder sits between the output
        // delegate and the gapless layer, and a broadcast receiver is registered to control it.
        if (Properties.isDebugBuild()) {
            RecorderPlaybackDelegate recorderPlaybackDelegate = RecorderPlaybackDelegate.create(androidESAudioTrackDelegate, loggingDelegate);
            bottommostPlaybackDelegate = recorderPlaybackDelegate;
            initRecorderBroadcastReceiver(recorderPlaybackDelegate);
        }

        GaplessPlaybackDelegate gaplessPlaybackDelegate = GaplessPlaybackDelegate.create(bottommostPlaybackDelegate != null
                        ? bottommostPlaybackDelegate
                        : androidESAudioTrackDelegate
                , loggingDelegate);
        // Only the bottom output delegate is published to the shared set, not the recorder or
        // gapless layers above it.
        playbackDelegates.add(androidESAudioTrackDelegate);

        DrmClientInfo plaxClientInfo = new DrmClientInfo();
        plaxClientInfo.setProductName(DRM_PRODUCT_NAME);
        plaxClientInfo.setCompanyName(DRM_COMPANY_NAME);
        plaxClientInfo.setDeviceName(DRM_DEVICE_NAME);
        plaxClientInfo.setModelName(DRM_MODEL_NAME);
        plaxClientInfo.setBuildInfo(DRM_BUILD_INFO);
        plaxClientInfo.setPlayerName(packageName);
        plaxClientInfo.setPlayerVersion("2.1.64590.0");

        DrmConfig drmConfig = new DrmConfig();
        drmConfig.setDrmClientInfo(plaxClientInfo);
        drmConfig.setDeviceId(deviceID);
        // DRM state is stored in a "drm" subfolder of filesDir, and the client config below uses a
        // "tmp" subfolder of cacheDir.
        drmConfig.setDrmStorageDir(filesDir + "/drm");

        TrackConfig trackConfig = new TrackConfig();

        boolean useDemux = shouldUseDemuxAudioFetcher();

        // The resources opened here are closed when the block ends, so the player is created and
        // the adjuster is linked back to it inside the block, while the adjuster is still open.
        try (GaplessAdjuster gaplessAdjuster1 = GaplessAdjuster.create(gaplessPlaybackDelegate, loggingDelegate);
                FilteringPlaybackDelegate filteringPlaybackDelegate = new FilteringPlaybackDelegate(gaplessPlaybackDelegate);
                SoftwareSpeaker softwareSpeaker = SoftwareSpeaker.create(SOFTWARE_SPEAKER_NAME, filteringPlaybackDelegate);
                SpeechmarkDemuxer speechmarkDemuxer = new SpeechmarkDemuxer(loggingDelegate);
                AvsClientConfigDelegate avsClientConfigDelegate = new AvsClientConfigDelegate(cacheDir + "/tmp", drmConfig, decoderFactory, trackConfig, useDemux))
        {
            reggaeMediaPlayer1 = ReggaeMediaPlayer.create(
                    loggingDelegate,
                    gaplessAdjuster1,
                    ralphMetricsAdapter.getMetricRecorderInterface(),
                    MEDIA_PLAYER_NAME,
                    softwareSpeaker,
                    speechmarkDemuxer,
                    null,
                    avsClientConfigDelegate
            );
            // Links the adjuster back to its player; the player also received the adjuster in its
            // create call.
            gaplessAdjuster1.setMediaPlayer(reggaeMediaPlayer1);
        }

        // Same as the first player, but with separate per-player resources; only the gapless
        // delegate and the shared configs are common to both.
        try (GaplessAdjuster gaplessAdjuster2 = GaplessAdjuster.create(gaplessPlaybackDelegate, loggingDelegate);
             FilteringPlaybackDelegate filteringPlaybackDelegate = new FilteringPlaybackDelegate(gaplessPlaybackDelegate);
             SoftwareSpeaker softwareSpeaker = SoftwareSpeaker.create(SOFTWARE_SPEAKER_NAME, filteringPlaybackDelegate);
             SpeechmarkDemuxer speechmarkDemuxer = new SpeechmarkDemuxer(loggingDelegate);
             AvsClientConfigDelegate avsClientConfigDelegate = new AvsClientConfigDelegate(cacheDir + "/tmp", drmConfig, decoderFactory, trackConfig, useDemux))
        {
            reggaeMediaPlayer2 = ReggaeMediaPlayer.create(
                    loggingDelegate,
                    gaplessAdjuster2,
                    ralphMetricsAdapter.getMetricRecorderInterface(),
                    MEDIA_PLAYER_NAME,
                    softwareSpeaker,
                    speechmarkDemuxer,
                    null,
                    avsClientConfigDelegate
            );
            gaplessAdjuster2.setMediaPlayer(reggaeMediaPlayer2);
        }

        // Shared configs and the gapless delegate are released only after both players have been
        // created with them. Closing them earlier would hand the second player closed objects.
        trackConfig.close();
        drmConfig.close();
        plaxClientInfo.delete();
        gaplessPlaybackDelegate.close();
        decoderFactory.close();

        Fingerprint mediaPlayerFingerprint = new Fingerprint();
        // Builds the pool from the two players; as in the MRM path, the fingerprint is closed
        // right after.
        reggaeMediaPlayerFactory = PooledMediaPlayerFactory.create(
                new MediaPlayerInterface[]{reggaeMediaPlayer1, reggaeMediaPlayer2},
                mediaPlayerFingerprint);
        mediaPlayerFingerprint.close();
        // The logging delegate is released last, after every object that was constructed with it
        // has been created.
        loggingDelegate.close();
        usingMRMMediaPlayer = false;

        return reggaeMediaPlayerFactory;
    }

    /**
     * Unregisters the debug recorder receiver if one was registered, then closes both pools and
     * all four players. The create methods can build new ones afterward, since the cache fields
     * are reset to null.
     */
    public void tearDown() {
        if (recorderReceiver != null) {
            RecorderReceiver.unregister(recorderReceiver, applicationContext);
        }
        releaseCurrentMediaPlayers();
    }

    /**
     * Reports which factory was returned or built last; it does not check whether that pool is
     * still open.
     */
    public boolean isUsingMRMMediaPlayer() {
        return usingMRMMediaPlayer;
    }

    /**
     * Applies the volume to each MRM player that currently exists. Before the MRM pool is built,
     * or after teardown, this does nothing.
     */
    public void setMRMMediaPlayerVolume(float volume) {
        if (mrmMediaPlayer1 != null) {
            mrmMediaPlayer1.setVolume(volume);
        }
        if (mrmMediaPlayer2 != null) {
            mrmMediaPlayer2.setVolume(volume);
        }
    }
    /**
     * Called only in debug builds, with the recorder delegate just created. A null delegate
     * registers nothing.
     */
    private void initRecorderBroadcastReceiver(RecorderPlaybackDelegate recorderPlaybackDelegate) {
        if(recorderPlaybackDelegate != null) {
            recorderReceiver = new RecorderReceiver(recorderPlaybackDelegate);
            RecorderReceiver.register(recorderReceiver, applicationContext);
        }
    }

    /**
     * Reads an integer system property that defaults to 1. Any value above zero turns on the demux
     * fetcher for both players' client configs; 0 or a negative value turns it off.
     */
    private boolean shouldUseDemuxAudioFetcher() {
        return Properties.getProperty("persist.reggae.demux_fetcher", 1) > 0;
    }

    /**
     * True only when the build configuration equals the tablet constant exactly and the version
     * name contains the OS-type constant. Both checks must hold.
     */
    private boolean isFosTablet() {
        String buildconfiguration = Properties.getProperty(BUILD_CONFIGURATION, "");
        String buildversionName = Properties.getProperty(BUILD_VERSION_NAME, "");

        //see if this is a tablet
        boolean isTablet = buildconfiguration.equals(TABLET_DEVICE_TYPE);
        //see if this is Fire OS
        boolean isFOS = buildversionName.contains(FOS_OS_TYPE);

        return isTablet && isFOS;

    }

    /**
     * Releases the single-device set before the MRM set. Each step checks for null, so calling
     * this twice, or before any factory was built, is harmless.
     */
    private void releaseCurrentMediaPlayers() {
        LOGGER.i("releaseCurrentMediaPlayers");

        releaseReggaeMediaPlayers();
        releaseMRMMediaPlayers();

        LOGGER.i("releaseCurrentMediaPlayers done");
    }

    private void releaseReggaeMediaPlayers() {
        LOGGER.i("releaseReggaeMediaPlayers");
        // The pool is closed before the players it holds, so no open pool keeps referring to
        // players that have already been closed.
        if (reggaeMediaPlayerFactory != null) {
            reggaeMediaPlayerFactory.close();
            reggaeMediaPlayerFactory = null;
        }

        if (reggaeMediaPlayer1 != null) {
            reggaeMediaPlayer1.close();
            reggaeMediaPlayer1 = null;
        }

        if (reggaeMediaPlayer2 != null) {
            reggaeMediaPlayer2.close();
            reggaeMediaPlayer2 = null;
        }
    }

    private void releaseMRMMediaPlayers() {
        LOGGER.i("releaseMRMMediaPlayers");
        // Same order as the single-device release: pool first, then each player, each field set to
        // null so later calls skip it.
        if (mrmMediaPlayerFactory != null) {
            mrmMediaPlayerFactory.close();
            mrmMediaPlayerFactory = null;
        }

        if (mrmMediaPlayer1 != null) {
            mrmMediaPlayer1.close();
            mrmMediaPlayer1 = null;
        }

        if (mrmMediaPlayer2 != null) {
            mrmMediaPlayer2.close();
            mrmMediaPlayer2 = null;
        }
    }

}
