/*
 * Builds and caches the two media player factories handed out through the FactoryCreatorInterface
 * overrides: a pooled factory of MRM players, and a pooled factory of Reggae players that share
 * one audio playback delegate. Each create method returns its cached factory on later calls, so
 * the build work runs once until teardown clears the fields. The Reggae path builds a chain of
 * delegates: time and logging delegates feed the audio playback delegate, an optional recorder can
 * wrap it, and a gapless delegate wraps the result. Each player then gets its own adjuster,
 * filtering, speaker, demuxer and config wrappers on top of that chain. Caller-owned sets record
 * the created MRM players and the playback delegate, and teardown removes them again. Subclasses
 * supply the speaker name and the DRM config, and may override the pool sizes, sample rate, MRM
 * support check and recorder hook.
 */
package com.amazon.alexa.mediabrowserservice.playerfactory;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider.AVSDelegateProvider;
import com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider.AVSUtilProvider;
import com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider.ConfigProvider;
import com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider.MediaPlayerFactoryProvider;
import com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider.MediaPlayerProvider;
import com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider.PlaybackDelegateProvider;
import com.amazon.alexa.mediabrowserservice.util.BuildModelUtil;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.FactoryCreatorInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.Fingerprint;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerFactoryInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer.MRMMediaPlayer;
import com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer.MRMMediaPlayerFactory;
import com.amazon.alexaclientsdk.customdecoder.CustomDecoderFactory;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.mediaplayer.AvsClientConfigDelegate;
import com.amazon.alexaclientsdk.mediaplayer.AvsLoggingDelegate;
import com.amazon.alexaclientsdk.mediaplayer.GaplessAdjuster;
import com.amazon.alexaclientsdk.mediaplayer.ReggaeMediaPlayer;
import com.amazon.alexaclientsdk.mediaplayer.SoftwareSpeaker;
import com.amazon.alexaclientsdk.reggae.AndroidESAudioPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.AvsTimeDelegate;
import com.amazon.alexaclientsdk.reggae.CodecConfig;
import com.amazon.alexaclientsdk.reggae.DrmConfig;
import com.amazon.alexaclientsdk.reggae.FilteringPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.GaplessPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.LogLevel;
import com.amazon.alexaclientsdk.reggae.LoggingDelegate;
import com.amazon.alexaclientsdk.reggae.PlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.RecorderPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.SpeechmarkDemuxer;
import com.amazon.alexaclientsdk.reggae.TrackConfig;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.androidsystempropertiesutil.PropertyFetcher;

import java.util.Set;

import lombok.SneakyThrows;

/**
 * Subclasses must implement getSpeakerName and getDrmConfig; the other protected methods are
 * overridable hooks with working defaults.
 */
public abstract class BaseMediaPlayerFactoryCreator extends FactoryCreatorInterface {
    private static final NiceLogger LOGGER = Logger.forClass(BaseMediaPlayerFactoryCreator.class);

    static {
        // Runs once, when the class is initialized, so the native library is loaded before any
        // instance creates native-backed delegates or players.
        NativeLibrary.load("Reggae_jni");
    }

    protected final Context context;
    protected final String packageName;
    protected final String deviceId;
    protected final String cacheDir;
    protected final String filesDir;
    /**
     * Caller-owned set: the playback delegate is added only after the Reggae factory has been
     * built, and it is removed by teardownSingleton.
     */
    protected final Set<AndroidESAudioPlaybackDelegate> playbackDelegates;
    /**
     * Caller-owned set: each MRM player is added as it is created, and removed again on a failed
     * build or on teardown.
     */
    protected final Set<MRMMediaPlayer> mrmMediaPlayers;
    protected final MetricRecorderInterface metricRecorderInterface;
    /**
     * May be null; getAudioAttributes then uses fixed fallback values instead of copying these.
     */
    protected final AudioAttributes defaultAudioAttributes;
    /**
     * Supplies the debug-build flag and the system properties read while building the Reggae
     * factory and checking the device type.
     */
    protected final PropertyFetcher propertyFetcher;

    /**
     * The short constructor fills these with the providers' getInstance values; the testing
     * constructor lets stubs be injected instead.
     */
    protected final AVSDelegateProvider avsDelegateProvider;
    protected final ConfigProvider configProvider;
    protected final MediaPlayerFactoryProvider mediaPlayerFactoryProvider;
    protected final MediaPlayerProvider mediaPlayerProvider;
    protected final PlaybackDelegateProvider playbackDelegateProvider;
    protected final AVSUtilProvider avsUtilProvider;

    // Media Player Factories
    protected MediaPlayerFactoryInterface mrmMediaPlayerFactory;
    /**
     * A non-null factory means the create call already succeeded, so later calls return the same
     * object; teardown sets both back to null.
     */
    protected MediaPlayerFactoryInterface reggaeMediaPlayerFactory;

    // Reggae Media Players
    protected ReggaeMediaPlayer[] reggaeMediaPlayerList;

    // MRM Media Players
    protected MRMMediaPlayer[] mrmMediaPlayerList;

    // Audio Playback Delegate
    protected AndroidESAudioPlaybackDelegate playbackDelegate;

    // Recorder
    // For debugging purposes only. BaseMediaPlayerFactoryCreator is only responsible for establishing and maintaining a
    // pointer to the PlaybackDelegate and recorder. Once both of these have been passed to the MediaPlayer, it is
    // responsible for managing them.
    protected RecorderPlaybackDelegate recorder;

    /**
     * Production entry point; it only forwards to the full constructor with the default providers.
     */
    protected BaseMediaPlayerFactoryCreator(
            @NonNull Context context,
            @NonNull String packageName,
            @NonNull String deviceId,
            @NonNull String cacheDir,
            @NonNull String filesDir,
            @NonNull Set<AndroidESAudioPlaybackDelegate> playbackDelegates,
            @NonNull Set<MRMMediaPlayer> mrmMediaPlayers,
            @NonNull MetricRecorderInterface metricRecorderInterface,
            @Nullable AudioAttributes defaultAudioAttributes,
            @NonNull PropertyFetcher propertyFetcher) {
        this(context, packageName, deviceId, cacheDir, filesDir, playbackDelegates, mrmMediaPlayers,
                metricRecorderInterface, defaultAudioAttributes, propertyFetcher,
                AVSDelegateProvider.getInstance(), ConfigProvider.getInstance(), MediaPlayerFactoryProvider.getInstance(),
                MediaPlayerProvider.getInstance(), PlaybackDelegateProvider.getInstance(), AVSUtilProvider.getInstance());
    }

    /**
     * Only stores references; no native object is created until one of the create methods is
     * called.
     */
    @VisibleForTesting
    protected BaseMediaPlayerFactoryCreator(
            @NonNull Context context,
            @NonNull String packageName,
            @NonNull String deviceId,
            @NonNull String cacheDir,
            @NonNull String filesDir,
            @NonNull Set<AndroidESAudioPlaybackDelegate> playbackDelegates,
            @NonNull Set<MRMMediaPlayer> mrmMediaPlayers,
            @NonNull MetricRecorderInterface metricRecorderInterface,
            @Nullable AudioAttributes defaultAudioAttributes,
            @NonNull PropertyFetcher propertyFetcher,
            @NonNull AVSDelegateProvider avsDelegateProvider,
            @NonNull ConfigProvider configProvider,
            @NonNull MediaPlayerFactoryProvider mediaPlayerFactoryProvider,
            @NonNull MediaPlayerProvider mediaPlayerProvider,
            @NonNull PlaybackDelegateProvider playbackDelegateProvider,
            @NonNull AVSUtilProvider avsUtilProvider) {

        this.context = context;
        this.packageName = packageName;
        this.deviceId = deviceId;
        this.cacheDir = cacheDir;
        this.filesDir = filesDir;
        this.playbackDelegates = playbackDelegates;
        this.mrmMediaPlayers = mrmMediaPlayers;
        this.metricRecorderInterface = metricRecorderInterface;
        this.defaultAudioAttributes = defaultAudioAttributes;
        this.propertyFetcher = propertyFetcher;

        this.avsDelegateProvider = avsDelegateProvider;
        this.configProvider = configProvider;
        this.mediaPlayerFactoryProvider = mediaPlayerFactoryProvider;
        this.mediaPlayerProvider = mediaPlayerProvider;
        this.playbackDelegateProvider = playbackDelegateProvider;
        this.avsUtilProvider = avsUtilProvider;
    }


    /**
     * Creates MediaPlayerFactory
     *
     * @return MediaPlayerFactory
     */
    @Nullable
    @Override
    public MediaPlayerFactoryInterface createMRMMediaPlayerFactory() {
        // Cached result, so repeated calls never build a second pool of MRM players.
        if (mrmMediaPlayerFactory != null) {
            return mrmMediaPlayerFactory;
        }

        // Returns null without allocating anything, and leaves the factory field null, so a later
        // call checks support again.
        if (!isMRMMediaPlayerSupported()) {
            LOGGER.d("MRM is not supported");
            return null;
        }

        int numMRMMediaPlayers = getNumberOfMRMPlayersInFactory();

        // An array left over from an earlier failed call would already be nulled, so this normally
        // allocates; the size comes from the overridable hook, 2 by default.
        if (mrmMediaPlayerList == null) {
            mrmMediaPlayerList = new MRMMediaPlayer[numMRMMediaPlayers];
        }

        for (int i = 0; i < numMRMMediaPlayers; i++) {
            mrmMediaPlayerList[i] = mediaPlayerProvider.createMRMMediaPlayer(metricRecorderInterface);

            // Rolls back the players already built, so no half-filled pool stays registered. With
            // 2 players where index 1 fails, only index 0 is removed from the shared set, closed
            // and cleared.
            if (mrmMediaPlayerList[i] == null) {
                LOGGER.e("Unable to create all MRMMediaPlayers. Num players: %d, MRMMediaPlayer index: %d",
                        numMRMMediaPlayers, i);

                for (int j = 0; j < i; j++) {
                    mrmMediaPlayers.remove(mrmMediaPlayerList[j]);
                    mrmMediaPlayerList[j].close();
                    mrmMediaPlayerList[j] = null;
                }

                // Dropping the array and returning null lets a later call start from scratch.
                mrmMediaPlayerList = null;
                return null;
            }

            // A player is registered only after its creation is confirmed to be non-null.
            mrmMediaPlayers.add(mrmMediaPlayerList[i]);
        }

        Fingerprint fingerprint = avsUtilProvider.createFingerprint();
        // The field is assigned only once every player has been created, so a failed build never
        // leaves a cached factory behind.
        mrmMediaPlayerFactory =
                mediaPlayerFactoryProvider.createPooledMediaPlayerFactory(mrmMediaPlayerList, fingerprint);
        // The fingerprint is needed only while the factory is being created and is released right
        // after.
        fingerprint.close();
        LOGGER.i("Created MRM media player factory");
        return mrmMediaPlayerFactory;
    }

    /**
     * Creates MediaPlayerFactory
     *
     * @return MediaPlayerFactory
     */
    @Nullable
    @Override
    public MediaPlayerFactoryInterface createSingletonMediaPlayerFactory() {
        // Cached result, so the playback delegate and the player pool are built once until
        // teardown.
        if (reggaeMediaPlayerFactory != null) {
            return reggaeMediaPlayerFactory;
        }

        // Null on MMSDK devices that are not the tablet configuration; the null is passed to the
        // delegate factory, and the delete further down is skipped.
        AndroidESAudioPlaybackDelegate.AudioAttributes audioAttributes = getAudioAttributes();

        // A single logging delegate serves every delegate and player built in this call; the local
        // handle is closed at the end.
        AvsLoggingDelegate loggingDelegate = avsDelegateProvider.createAvsLoggingDelegate(LogLevel.LOG_DEBUG5);
        AvsTimeDelegate timeDelegate = avsDelegateProvider.createAvsTimeDelegate();
        CustomDecoderFactory customDecoderFactory = avsUtilProvider.createCustomDecoderFactory();

        // The device's output sample rate, or 48000 when it cannot be read.
        int outputSampleRate = getAudioSampleRate(context);

        LOGGER.i("Initializing playback delegates with output sample rate of %d", outputSampleRate);

        playbackDelegate = playbackDelegateProvider.createAndroidESAudioPlaybackDelegate(outputSampleRate, timeDelegate,
                loggingDelegate, audioAttributes);

        // The recorder is considered only in debug builds; the base hook returns null, so recorder
        // stays null unless a subclass overrides getRecorderDelegate.
        if (propertyFetcher.isDebugBuild()) {
            recorder = getRecorderDelegate(playbackDelegate, loggingDelegate);
        }

        // When a recorder exists it sits between the gapless layer and the audio output; otherwise
        // the gapless delegate feeds the playback delegate directly.
        GaplessPlaybackDelegate gaplessPlaybackDelegate = playbackDelegateProvider.createGaplessPlaybackDelegate(
                recorder != null ? recorder : playbackDelegate, loggingDelegate);

        TrackConfig trackConfig = configProvider.createTrackConfig();
        DrmConfig drmConfig = getDrmConfig();
        // Used only as a flag: with the default of 1 the single-pass demux fetcher is on, and a
        // property value of 0 or less turns it off.
        int fetcherBufferSize = propertyFetcher.getProperty("persist.reggae.demux_fetcher", 1);
        boolean singlePassDemuxFetcher = fetcherBufferSize > 0;

        Fingerprint fingerprint = avsUtilProvider.createFingerprint();

        // The codec config is optional. When present, its AAC DRC reference level comes from a
        // property that defaults to 0; when absent, players are built through the overload that
        // passes no codec config.
        CodecConfig codecConfig = configProvider.createCodecConfig();
        int aacDrcReferenceLevel = propertyFetcher.getProperty("aac_drc_reference_level", 0);
        if (codecConfig != null) {
            codecConfig.setAacDrcReferenceLevel(aacDrcReferenceLevel);
        }

        int numReggaePlayerInPool = getNumberOfPlayersInFactory();

        // The array size comes from the overridable hook, 2 by default.
        if (this.reggaeMediaPlayerList == null) {
            this.reggaeMediaPlayerList = new ReggaeMediaPlayer[numReggaePlayerInPool];
        }

        // Every player shares the same gapless delegate, logging delegate and configs, but gets
        // its own wrappers inside createReggaeMediaPlayer.
        for (int i = 0; i < numReggaePlayerInPool; i++) {
            this.reggaeMediaPlayerList[i] = codecConfig != null
                    ? createReggaeMediaPlayer(gaplessPlaybackDelegate, loggingDelegate, drmConfig, customDecoderFactory,
                    trackConfig, singlePassDemuxFetcher, codecConfig)
                    : createReggaeMediaPlayer(gaplessPlaybackDelegate, loggingDelegate, drmConfig, customDecoderFactory,
                    trackConfig, singlePassDemuxFetcher);

        }

        // The fingerprint is passed in here and released once the factory has been created.
        reggaeMediaPlayerFactory = mediaPlayerFactoryProvider.createPooledMediaPlayerFactory(
                reggaeMediaPlayerList, fingerprint);

        // The delegate is published to the shared set only after the factory exists, so the set
        // never holds a delegate without players.
        playbackDelegates.add(playbackDelegate);

        // Releases the local handles now that the players and factory have been built from them;
        // only playbackDelegate stays in a field, because teardown has to close it. Audio
        // attributes are released with delete, not close.
        if (audioAttributes != null) {
            audioAttributes.delete();
        }
        loggingDelegate.close();
        timeDelegate.close();
        customDecoderFactory.close();
        gaplessPlaybackDelegate.close();
        trackConfig.close();
        // getDrmConfig may return null, so the close is guarded.
        if (drmConfig != null) {
            drmConfig.close();
        }
        fingerprint.close();

        LOGGER.i("Created singleton media player factory");
        return reggaeMediaPlayerFactory;
    }

    /**
     * Tears down the factory creator
     */
    public void teardown() {
        // MRM state goes first, then the Reggae state. Every step checks for null, so calling this
        // twice, or before any create call, finds nothing to release.
        teardownMrm();
        teardownSingleton();
    }

    private void teardownMrm() {
        // delete MRM Media Player Factory
        if (mrmMediaPlayerFactory != null) {
            // The factory is closed before the players it pooled.
            mrmMediaPlayerFactory.close();
            mrmMediaPlayerFactory = null;
        }

        //delete MRM Media Players
        if (mrmMediaPlayerList != null) {
            // Null slots are skipped, so an array that is only partly filled is still handled.
            for (int i = 0; i < mrmMediaPlayerList.length; i++) {
                if (mrmMediaPlayerList[i] != null) {
                    mrmMediaPlayerList[i].close();
                    mrmMediaPlayers.remove(mrmMediaPlayerList[i]);
                    mrmMediaPlayerList[i] = null;
                }
            }

            mrmMediaPlayerList = null;
        }
    }

    private void teardownSingleton() {
        // delete Reggae Media Player Factory
        if (reggaeMediaPlayerFactory != null) {
            reggaeMediaPlayerFactory.close();
            reggaeMediaPlayerFactory = null;
        }

        // delete Reggae Media Players
        if (reggaeMediaPlayerList != null) {
            // Reggae players are closed here but are not tracked in any shared set, so only the
            // array is cleared.
            for (int i = 0; i < reggaeMediaPlayerList.length; i++) {
                if (reggaeMediaPlayerList[i] != null) {
                    reggaeMediaPlayerList[i].close();
                    reggaeMediaPlayerList[i] = null;
                }
            }
            reggaeMediaPlayerList = null;
        }

        //delete Reggae Playback Delegate
        if (playbackDelegate != null) {
            // The shared playback delegate is closed last, after the players built on it, and is
            // then removed from the caller's set.
            playbackDelegate.close();
            playbackDelegates.remove(playbackDelegate);
            playbackDelegate = null;
        }
    }

    /**
     * Returns null on MMSDK devices unless isFosTablet is true. Otherwise it converts
     * defaultAudioAttributes, or fixed values when there are none, into the playback delegate's
     * attribute type. Example: flags 1 with content type 0 becomes content type 2 with flags 1.
     */
    @Nullable
    private AndroidESAudioPlaybackDelegate.AudioAttributes getAudioAttributes() {
        if (BuildModelUtil.isMMSDK(context) && !isFosTablet()) {
            return null;
        }

        AndroidESAudioPlaybackDelegate.AudioAttributes playbackDelegateAudioAttributes;

        if (defaultAudioAttributes != null) {
            int flags = defaultAudioAttributes.getFlags();
            int contentType = defaultAudioAttributes.getContentType();

            /*
             * on MMSDK, there is only AUDIO_ATTRIBUTES_FLAG_AUDIBILITY_ENFORCED,
             * which should be mapped to SVG_ATTRIBUTE_CONTENT_TYPE_SPEECH
             */
            if (flags != 0 && contentType == 0) {
                contentType = 2;
            }

            playbackDelegateAudioAttributes = playbackDelegateProvider
                    .createAndroidESAudioPlaybackDelegateAudioAttributes(contentType, flags);

            LOGGER.i("Using default audio attributes to initialize playback delegates: content type [%d] and "
                            + "flags [%d]",
                    contentType,
                    flags);
        } else {
            // Without default attributes this uses the same content type that a flags-only default
            // is mapped to, with no flags.
            playbackDelegateAudioAttributes = playbackDelegateProvider
                    .createAndroidESAudioPlaybackDelegateAudioAttributes(2, 0);
            LOGGER.i("Using empty audio attributes to initialize playback delegates: content type [%d]",
                    2);
        }

        return playbackDelegateAudioAttributes;
    }

    /**
     * Creates Reggae Media Player
     *
     * @param gaplessPlaybackDelegate
     * @param loggingDelegate
     * @param drmConfig
     * @param customDecoderFactory
     * @param trackConfig
     * @param singlePassDemuxFetcher
     * @return ReggaeMediaPlayer
     */
    protected ReggaeMediaPlayer createReggaeMediaPlayer(
            @NonNull GaplessPlaybackDelegate gaplessPlaybackDelegate,
            @NonNull AvsLoggingDelegate loggingDelegate,
            @NonNull DrmConfig drmConfig,
            @NonNull CustomDecoderFactory customDecoderFactory,
            @NonNull TrackConfig trackConfig,
            @NonNull boolean singlePassDemuxFetcher) {
        // Forwards with a null codec config, so both overloads build players the same way.
        return createReggaeMediaPlayer(
                gaplessPlaybackDelegate,
                loggingDelegate,
                drmConfig,
                customDecoderFactory,
                trackConfig,
                singlePassDemuxFetcher,
                null);
    }

    /**
     * Lets checked exceptions from the body, including those raised when the try-with-resources
     * blocks close their resources, propagate without a throws clause.
     */
    @SneakyThrows
    protected ReggaeMediaPlayer createReggaeMediaPlayer(
            @NonNull GaplessPlaybackDelegate gaplessPlaybackDelegate,
            @NonNull AvsLoggingDelegate loggingDelegate,
            @NonNull DrmConfig drmConfig,
            @NonNull CustomDecoderFactory customDecoderFactory,
            @NonNull TrackConfig trackConfig,
            @NonNull boolean singlePassDemuxFetcher,
            @Nullable CodecConfig codecConfig) {

        // The adjuster, when available, wraps the gapless delegate and is handed to the player instead
        try (GaplessAdjuster gaplessAdjuster = playbackDelegateProvider.createGaplessAdjuster(gaplessPlaybackDelegate, loggingDelegate)) {
            // The provider may return no adjuster; Java skips closing a null resource, and the
            // player then receives the plain gapless delegate.
            PlaybackDelegate gaplessDelegate = gaplessAdjuster != null ? gaplessAdjuster : gaplessPlaybackDelegate;

            // The filtering delegate wraps the unadjusted gapless delegate, not the adjuster.
            // Try-with-resources closes these local wrappers and the adjuster
            // once the player has been returned. The player receives them while it is being
            // constructed.
            try (FilteringPlaybackDelegate filteringDelegate =
                         playbackDelegateProvider.createFilteringPlaybackDelegate(gaplessPlaybackDelegate);
                 SoftwareSpeaker speaker = avsUtilProvider.createSoftwareSpeaker(getSpeakerName(),
                         filteringDelegate);
                 SpeechmarkDemuxer demuxer = avsUtilProvider.createSpeechmarkDemuxer(loggingDelegate);
                 AvsClientConfigDelegate configDelegate =
                         avsDelegateProvider.createAvsClientConfigDelegate(cacheDir + "/tmp",
                                 drmConfig,
                                 customDecoderFactory,
                                 trackConfig,
                                 singlePassDemuxFetcher,
                                 true,
                                 codecConfig)) {

                // The player gets the adjuster-or-gapless delegate as its playback path, while the
                // speaker outputs through the filtering delegate. The config delegate is given
                // cacheDir plus "/tmp" as its path.
                ReggaeMediaPlayer player = mediaPlayerProvider.createReggaeMediaPlayer(loggingDelegate,
                        gaplessDelegate, metricRecorderInterface, "", speaker, demuxer, null, configDelegate);
                // The adjuster needs the player it wraps, and the player needs the adjuster at
                // construction, so the back-reference is set once the player exists.
                if (gaplessAdjuster != null) {
                    gaplessAdjuster.setMediaPlayer(player);
                }
                return player;
            }
        }
    }

    /**
     * Both properties default to empty strings, so a device missing either property is not treated
     * as this tablet.
     */
    protected boolean isFosTablet() {
        String configuration = propertyFetcher.getProperty("ro.build.configuration", "");
        String versionName = propertyFetcher.getProperty("ro.build.version.name", "");
        // True only when the configuration equals "tablet" and the version name contains the
        // checked marker; a version name of "X Fire OS 8" passes, "tablet" with any other version
        // name fails.
        return configuration.equals("tablet") && versionName.contains("Fire OS");
    }

    /**
     * Kept as an instance method so subclasses and tests can override the static support check.
     */
    protected boolean isMRMMediaPlayerSupported() {
        return MRMMediaPlayerFactory.isMRMMediaPlayerSupported();
    }

    /**
     * Pool size for the Reggae factory; overriding it changes the array length and the number of
     * players created.
     */
    protected int getNumberOfPlayersInFactory() {
        return 2;
    }

    /**
     * Pool size for the MRM factory; each extra player is also added to the caller's set.
     */
    protected int getNumberOfMRMPlayersInFactory() {
        return 2;
    }

    /**
     * Returns the rate reported by the AudioManager property, or 48000 as a fallback. A missing
     * AudioManager yields an empty string, and a null or empty value fails to parse; "44100"
     * returns 44100, while "0" or "abc" returns 48000.
     */
    protected int getAudioSampleRate(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        String outputSampleRate =
                audioManager == null ? "" : audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

        try {
            int rate = Integer.parseInt(outputSampleRate);
            // A reported rate of zero or below is rejected and the fallback is used instead.
            if (rate > 0) {
                return rate;
            }
        } catch (NumberFormatException e) {
            // falls back to the default rate below
        }

        return 48000;
    }

    /**
     * Hook for a recorder wrapping the given successor delegate; it is called only in debug
     * builds, and the base version returns null, so no recorder is inserted.
     */
    @Nullable
    protected RecorderPlaybackDelegate getRecorderDelegate(@NonNull PlaybackDelegate successorPlaybackDelegate,
            @NonNull LoggingDelegate loggingDelegate) {
        return null;
    }

    /**
     * The name given to every player's SoftwareSpeaker.
     */
    @NonNull
    protected abstract String getSpeakerName();

    /**
     * May return null; the null is passed through to each player's config delegate, and the close
     * in the create method is skipped.
     */
    @Nullable
    protected abstract DrmConfig getDrmConfig();
}
