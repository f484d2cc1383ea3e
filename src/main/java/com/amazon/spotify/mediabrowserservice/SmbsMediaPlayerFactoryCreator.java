/*
 * Builds the parts of a single-player media player factory for this media browser service on top
 * of BaseMediaPlayerFactoryCreator. It supplies a fixed DRM client description, one speaker name
 * and a non-DRM player setup. createSingletonMediaPlayer builds a fresh playback delegate and
 * stores it in the inherited field that getPlaybackDelegate returns. It then hands a gapless
 * wrapper of that delegate to createReggaeMediaPlayer, together with getDrmConfig's result.
 * Separately, setExistingSingletonFactory lets a caller install an already-built factory once,
 * closing whatever factory the base class held before.
 */
package com.amazon.spotify.mediabrowserservice;

import android.content.Context;
import android.media.AudioAttributes;

import com.amazon.alexa.mediabrowserservice.playerfactory.BaseMediaPlayerFactoryCreator;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerFactoryInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer.MRMMediaPlayer;
import com.amazon.alexaclientsdk.customdecoder.CustomDecoderFactory;
import com.amazon.alexaclientsdk.mediaplayer.AvsClientConfigDelegate;
import com.amazon.alexaclientsdk.mediaplayer.AvsLoggingDelegate;
import com.amazon.alexaclientsdk.mediaplayer.ReggaeMediaPlayer;
import com.amazon.alexaclientsdk.mediaplayer.SoftwareSpeaker;
import com.amazon.alexaclientsdk.reggae.AndroidESAudioPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.AvsTimeDelegate;
import com.amazon.alexaclientsdk.reggae.DrmClientInfo;
import com.amazon.alexaclientsdk.reggae.DrmConfig;
import com.amazon.alexaclientsdk.reggae.FilteringPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.GaplessPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.LogLevel;
import com.amazon.alexaclientsdk.reggae.TrackConfig;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.androidsystempropertiesutil.PropertyFetcher;

import java.util.Set;

import lombok.SneakyThrows;

/**
 * A singleton factory creator implementation for the Spotify MediaBrowserService.
 */
class SmbsMediaPlayerFactoryCreator extends BaseMediaPlayerFactoryCreator {
    private static final NiceLogger LOGGER = Logger.forClass(SmbsMediaPlayerFactoryCreator.class);

    /**
     * Set only when setExistingSingletonFactory accepts a non-null factory. From then on it blocks
     * every later replacement, and nothing here clears it.
     */
    private boolean isExistingFactorySet = false;

    /**
     * The constructor
     *
     * @param context the application context
     * @param mediaSessionId the media session id (aka package name)
     * @param deviceSerialNumber the device serial number
     * @param cacheDir the storage directory for reggae media player
     * @param productId the product id
     * @param audioPlaybackDelegate the base audio playback delegate
     * @param mrmMediaPlayers the set of MRM media players
     * @param metricRecorder the metric recorder
     * @param audioAttributes The audio attributes to use for transient playback
     * @param propertyFetcher the system property fetcher
     */
    public SmbsMediaPlayerFactoryCreator(final Context context, String mediaSessionId,
                                         String deviceSerialNumber, String cacheDir, String productId,
                                         Set<AndroidESAudioPlaybackDelegate> audioPlaybackDelegate,
                                         Set<MRMMediaPlayer> mrmMediaPlayers,
                                         MetricRecorderInterface metricRecorder,
                                         final AudioAttributes audioAttributes,
                                         final PropertyFetcher propertyFetcher) {
        super(context, mediaSessionId, deviceSerialNumber, cacheDir, productId,
            audioPlaybackDelegate, mrmMediaPlayers, metricRecorder, audioAttributes, propertyFetcher);
    }

    /**
     * Builds new DrmClientInfo and DrmConfig objects from configProvider on each call. The client
     * info gets fixed product, company, device, model and build strings, plus the package name as
     * player name. The storage directory is the cache directory with "/drm" appended, so a
     * cacheDir of "/data/cache" yields "/data/cache/drm".
     */
    @Override
    protected DrmConfig getDrmConfig() {
        final DrmClientInfo drmClientInfo = configProvider.createDrmClientInfo();
        drmClientInfo.setProductName("Spotify");
        drmClientInfo.setCompanyName("Amazon");
        drmClientInfo.setDeviceName("Echo");
        drmClientInfo.setModelName("Echo");
        drmClientInfo.setBuildInfo("1.0");
        drmClientInfo.setPlayerName(packageName);
        final DrmConfig drmConfig = configProvider.createDrmConfig();
        drmConfig.setDrmClientInfo(drmClientInfo);
        drmConfig.setDeviceId(deviceId);
        drmConfig.setDrmStorageDir(cacheDir + "/drm");
        return drmConfig;
    }

    public boolean isExistingSingletonFactorySet() {
        return isExistingFactorySet;
    }

    public AndroidESAudioPlaybackDelegate getPlaybackDelegate() {
        return playbackDelegate;
    }

    /**
     * Each call replaces the inherited playbackDelegate with a new one given a fixed 48000 rather
     * than a value from getAudioSampleRate. Afterwards getPlaybackDelegate returns the delegate of
     * the most recently built player. The demux fetcher flag is true only when the system property
     * reads above zero.
     */
    public MediaPlayerInterface createSingletonMediaPlayer() {
        final AvsLoggingDelegate loggingDelegate = new AvsLoggingDelegate(LogLevel.LOG_DEBUG5);
        final AvsTimeDelegate timeDelegate = new AvsTimeDelegate();
        LOGGER.i("init playback delegates with empty audio attributes: content type [%d]", AudioAttributes.CONTENT_TYPE_MUSIC);
        final AndroidESAudioPlaybackDelegate.AudioAttributes audioAttributes =
            new AndroidESAudioPlaybackDelegate.AudioAttributes(AudioAttributes.CONTENT_TYPE_MUSIC, 0);

        playbackDelegate = new AndroidESAudioPlaybackDelegate(48000, timeDelegate, loggingDelegate, audioAttributes);

        return createReggaeMediaPlayer(GaplessPlaybackDelegate.create(playbackDelegate, loggingDelegate), loggingDelegate,
            getDrmConfig(), avsUtilProvider.createCustomDecoderFactory(),
            configProvider.createTrackConfig(),
            propertyFetcher.getProperty("persist.reggae.demux_fetcher", 1) > 0);
    }

    /**
     * Accepts only the first non-null factory; a repeat call after that is logged and ignored. A
     * null argument is logged as an error and leaves the flag unset, so a later call can still
     * succeed. Before the swap, any factory already held in the inherited field is closed so it is
     * not left open once replaced.
     */
    public void setExistingSingletonFactory(MediaPlayerFactoryInterface reggaeMediaPlayerFactory) {
        if (isExistingFactorySet) {
            LOGGER.i("Existing singleton factory is already set, skipping");
            return;
        }

        if (reggaeMediaPlayerFactory != null) {
            if (this.reggaeMediaPlayerFactory != null) {
                this.reggaeMediaPlayerFactory.close();
            }
            this.reggaeMediaPlayerFactory = reggaeMediaPlayerFactory;
            isExistingFactorySet = true;
        } else {
            LOGGER.e("Null factory provided!");
        }
    }

    @SneakyThrows
    @Override protected ReggaeMediaPlayer createReggaeMediaPlayer(final GaplessPlaybackDelegate playbackDelegate,
            final AvsLoggingDelegate loggingDelegate, final DrmConfig drmConfig,
            final CustomDecoderFactory customDecoderFactory, final TrackConfig trackConfig,
            final boolean demuxFetcherEnabled) {
        try (final FilteringPlaybackDelegate filteringPlaybackDelegate =
                playbackDelegateProvider.createFilteringPlaybackDelegate(playbackDelegate);
                final SoftwareSpeaker softwareSpeaker = avsUtilProvider.createSoftwareSpeaker(getSpeakerName(),
                        filteringPlaybackDelegate);
                final AvsClientConfigDelegate configDelegate =
                        avsDelegateProvider.createAvsClientConfigDelegate(cacheDir + "/tmp", drmConfig, customDecoderFactory,
                                trackConfig, demuxFetcherEnabled, isUsingDrm())) {
            return mediaPlayerProvider.createReggaeMediaPlayer(loggingDelegate, playbackDelegate,
                    metricRecorderInterface, "SpotifyMediaPlayer", softwareSpeaker, null, null, configDelegate);
        }
    }

    @Override protected boolean isMRMMediaPlayerSupported() {
        return super.isMRMMediaPlayerSupported();
    }

    @Override protected int getAudioSampleRate(final Context context) {
        return super.getAudioSampleRate(context);
    }

    /**
     * Fixed at one player for this factory.
     */
    @Override protected int getNumberOfPlayersInFactory() {
        return 1;
    }

    /**
     * The same literal is passed as the player name in createReggaeMediaPlayer, so the speaker and
     * player names match only while the two strings agree.
     */
    @Override protected String getSpeakerName() {
        return "SpotifyMediaPlayer";
    }

    /**
     * Always false here, so the config delegate is told DRM is off even though getDrmConfig still
     * supplies a DRM configuration; subclasses may override it.
     */
    protected boolean isUsingDrm() {
        return false;
    }
}
