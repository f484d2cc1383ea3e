/*
 * Supplies the MRMMediaPlayer factory with its platform-specific settings by overriding methods of
 * BaseMediaPlayerFactoryCreator: a DRM configuration, a recorder playback delegate, a player count
 * and a speaker name. The overrides read inherited fields such as configProvider,
 * playbackDelegateProvider, packageName, deviceId, filesDir and context. getRecorderDelegate
 * registers a RecorderReceiver with the context. teardown unregisters that receiver before running
 * the base teardown, so teardown must follow any call that created a receiver.
 */
package com.amazon.wha.mediabrowserservice;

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

/**
 * Factory creator for the MRMMediaPlayers used by the Whole Home Audio media browser service.
 * The class extends {@link BaseMediaPlayerFactoryCreator}.
 */
public class MRMMediaPlayerFactoryCreator extends BaseMediaPlayerFactoryCreator {

    private static final NiceLogger LOGGER = Logger.forClass(MRMMediaPlayerFactoryCreator.class);
    /**
     * Created and registered in getRecorderDelegate and null until then; teardown uses it to
     * unregister and then clears it.
     */
    private RecorderReceiver recorderReceiver;

    /**
     * Constructor.
     *
     * @param context the context to be used by MRMMediaPlayer
     * @param playbackDelegates set of audio delegates used to play audio content
     * @param mrmMediaPlayers set of MRMMediaPlayers
     * @param metricRecorder the MetricRecorder to be used by MRMMediaPlayer
     * @param audioAttributes the AudioAttributes passed to the base factory creator
     * @param fetcher the system property fetcher
     */
    public MRMMediaPlayerFactoryCreator(Context context,
                                        String packageName,
                                        String deviceTypeId,
                                        String deviceId,
                                        String filesDir,
                                        Set<AndroidESAudioPlaybackDelegate> playbackDelegates,
                                        Set<MRMMediaPlayer> mrmMediaPlayers,
                                        MetricRecorderInterface metricRecorder,
                                        AudioAttributes audioAttributes,
                                        PropertyFetcher fetcher) {
        // Every argument goes to the base creator unchanged; the only state this class adds is
        // recorderReceiver.
        super(context, packageName, deviceTypeId, deviceId, filesDir, playbackDelegates, mrmMediaPlayers, metricRecorder, audioAttributes, fetcher);
    }

    @Override
    protected DrmConfig getDrmConfig() {

        // The client info comes from the inherited configProvider and is filled with fixed
        // product, company, device, model, build and version strings; only the player name varies,
        // taking packageName.
        DrmClientInfo clientInfo = configProvider.createDrmClientInfo();
        clientInfo.setProductName("Whambs");
        clientInfo.setCompanyName("Amazon");
        clientInfo.setDeviceName("Echo");
        clientInfo.setModelName("Echo");
        clientInfo.setBuildInfo("1.0");
        clientInfo.setPlayerName(packageName);
        clientInfo.setPlayerVersion("1.0.55102.0");
        // The config carries the client info, the deviceId and a storage directory made by
        // appending "/drm" to filesDir, e.g. filesDir "/a/files" gives "/a/files/drm".
        DrmConfig drmConfig =  configProvider.createDrmConfig();
        drmConfig.setDrmClientInfo(clientInfo);
        drmConfig.setDeviceId(deviceId);
        drmConfig.setDrmStorageDir(filesDir + "/drm");
        return drmConfig;
    }

    @Override
    protected RecorderPlaybackDelegate getRecorderDelegate(
            PlaybackDelegate recorderPlaybackDelegate,
            LoggingDelegate loggingDelegate) {

        // The same delegate instance is handed to the RecorderReceiver and returned, so the
        // receiver is built around the very delegate the caller gets back.
        RecorderPlaybackDelegate playbackDelegate = playbackDelegateProvider.createRecorderPlaybackDelegate(recorderPlaybackDelegate, loggingDelegate);
        recorderReceiver = new RecorderReceiver(playbackDelegate);
        // Registration uses the inherited context; teardown unregisters with that same context.
        RecorderReceiver.register(recorderReceiver, context);
        return playbackDelegate;
    }

    @Override
    public void teardown() {
        // When getRecorderDelegate never ran, or teardown already ran, the receiver steps are
        // skipped, but super.teardown still runs every time.
        if (recorderReceiver != null) {
            RecorderReceiver.unregister(recorderReceiver, context);
            recorderReceiver = null;
            recorder = null;
        }

        super.teardown();
    }

    /**
     * This override and getAudioSampleRate below only forward to the base class, so their results
     * are whatever the base returns.
     */
    @Override
    protected boolean isMRMMediaPlayerSupported() {
        return super.isMRMMediaPlayerSupported();
    }

    @Override
    protected int getAudioSampleRate(Context context) {
        return super.getAudioSampleRate(context);
    }

    /**
     * Returns the inherited set itself, not a copy, so changes made through it show in the
     * factory's own set.
     */
    public Set<MRMMediaPlayer> getMRMMediaPlayers() {
        return mrmMediaPlayers;
    }

    @Override
    protected int getNumberOfMRMPlayersInFactory() {
        // Fixed at three, independent of context, device or properties.
        return 3;
    }

    @Override
    protected String getSpeakerName() {
        // Fixed speaker name string, not derived from packageName or deviceId.
        return "ReggaeWhambs";
    }


}
