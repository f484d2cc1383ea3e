/*
 * Supplies the pieces the inherited media player factory creator leaves to subclasses: a DRM
 * configuration with fixed client identity values, a recorder playback delegate whose broadcast
 * receiver is registered on the context, and a fixed speaker name. Every constructor argument goes
 * unchanged to the base constructor, and the fields read here (configProvider, packageName,
 * deviceId, filesDir, playbackDelegateProvider, context, recorder) are inherited from it.
 * AudioPlayerAdapter calls teardown and then close on this object, so the receiver registered in
 * getRecorderDelegate is unregistered before the base class releases its own resources.
 */
package com.amazon.audioplayer.mediabrowserservice.audioplayer;

import android.content.Context;
import android.media.AudioAttributes;

import com.amazon.alexa.mediabrowserservice.playerfactory.BaseMediaPlayerFactoryCreator;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer.MRMMediaPlayer;
import com.amazon.alexaclientsdk.reggae.AndroidESAudioPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.DrmClientInfo;
import com.amazon.alexaclientsdk.reggae.DrmConfig;
import com.amazon.alexaclientsdk.reggae.LoggingDelegate;
import com.amazon.alexaclientsdk.reggae.PlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.RecorderPlaybackDelegate;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.androidsystempropertiesutil.PropertyFetcher;
import com.amazon.audioplayer.mediabrowserservice.broadcastreceiver.RecorderReceiver;

import java.util.Set;

public class RambsMediaPlayerFactoryCreator extends BaseMediaPlayerFactoryCreator {
    private static final NiceLogger LOGGER = Logger.forClass(RambsMediaPlayerFactoryCreator.class);
    /**
     * Set only by getRecorderDelegate and cleared by teardown; null means no receiver is currently
     * registered.
     */
    private RecorderReceiver recorderReceiver;

    /**
     * Constructor
     *
     * @param context              the context
     * @param packageName          the package name
     * @param deviceSerialNumber   the serial number
     * @param cacheDir             the cache dir
     * @param filesDir             the files dir
     * @param playbackDelegates    the playback delegates
     * @param mrmMediaPlayers      the mrm media players
     * @param metricRecorder       the metric recorder
     * @param audioAttributes      the audio attributes
     * @param propertyFetcher      the property fetcher
     */
    public RambsMediaPlayerFactoryCreator(final Context context, final String packageName, final String deviceSerialNumber,
                                          final String cacheDir, final String filesDir, final Set<AndroidESAudioPlaybackDelegate> playbackDelegates,
                                          final Set<MRMMediaPlayer> mrmMediaPlayers,
                                          final MetricRecorderInterface metricRecorder, final AudioAttributes audioAttributes,
                                          final PropertyFetcher propertyFetcher) {
        super(context, packageName, deviceSerialNumber, cacheDir, filesDir, playbackDelegates,
                mrmMediaPlayers, metricRecorder, audioAttributes, propertyFetcher);
    }

    @Override
    protected DrmConfig getDrmConfig() {
        // The client info carries fixed identity strings, and only the player name varies, taken
        // from the package name passed to the constructor.
        DrmClientInfo drmClientInfo = configProvider.createDrmClientInfo();
        drmClientInfo.setProductName("Rambs");
        drmClientInfo.setCompanyName("Amazon");
        drmClientInfo.setDeviceName("Echo");
        drmClientInfo.setModelName("Echo");
        drmClientInfo.setBuildInfo("1.0");
        drmClientInfo.setPlayerName(packageName);
        drmClientInfo.setPlayerVersion("1.0.55102." + "0");

        DrmConfig drmConfig = configProvider.createDrmConfig();
        drmConfig.setDrmClientInfo(drmClientInfo);
        drmConfig.setDeviceId(deviceId);
        // The DRM storage path is a subdirectory of the files directory, so a filesDir of
        // "/data/app/files" yields "/data/app/files/drm".
        drmConfig.setDrmStorageDir(filesDir + "/drm");

        return drmConfig;
    }

    @Override
    protected RecorderPlaybackDelegate getRecorderDelegate(final PlaybackDelegate androidESAudioPlaybackDelegate,
                                                           final LoggingDelegate loggingDelegate) {
        final RecorderPlaybackDelegate recorderPlaybackDelegate = playbackDelegateProvider.createRecorderPlaybackDelegate(
                androidESAudioPlaybackDelegate, loggingDelegate);

        // The receiver holds the new recorder delegate and is registered on the context, where it
        // stays until teardown unregisters it.
        recorderReceiver = new RecorderReceiver(recorderPlaybackDelegate);
        RecorderReceiver.register(recorderReceiver, context);

        return recorderPlaybackDelegate;
    }

    @Override
    public void teardown() {
        // The null check lets teardown run when no recorder delegate was ever created, and makes a
        // second call skip the unregister step. Both fields are cleared before super.teardown
        // runs.
        if (recorderReceiver != null) {
            RecorderReceiver.unregister(recorderReceiver, context);
            recorderReceiver = null;
            recorder = null;
        }
        super.teardown();
    }

    @Override
    protected boolean isMRMMediaPlayerSupported() {
        return super.isMRMMediaPlayerSupported();
    }

    @Override
    protected String getSpeakerName() {
        // The speaker name is a constant and does not depend on the device, package or any
        // constructor argument.
        return "ReggaeRambs";
    }

    @Override
    protected int getAudioSampleRate(Context context) {
        return super.getAudioSampleRate(context);
    }
}
