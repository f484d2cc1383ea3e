package com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider;

import com.amazon.alexa.mediabrowserservice.flagdefinitions.AudioPlayerConfigFlag;
import com.amazon.alexa.mediabrowserservice.flagdefinitions.WeblabMediaConvergenceFlag;
import com.amazon.alexa.mediabrowserservice.flagdefinitions.WeblabSpotifyMediaConvergenceFlag;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.DeviceConfigReaderInterface;
import com.amazon.alexaclientsdk.reggae.CodecConfig;
import com.amazon.alexaclientsdk.reggae.DrmClientInfo;
import com.amazon.alexaclientsdk.reggae.DrmConfig;
import com.amazon.alexaclientsdk.reggae.TrackConfig;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.flagdefinitions.FlagLoader;

/** Factory-creator provider for config object creation. */
public class ConfigProvider {

    private static ConfigProvider INSTANCE;

    /** Target service */
    public enum TargetService {
        RAMBS,
        SMBS
    }

    private static final NiceLogger LOGGER = Logger.forClass(ConfigProvider.class);

    private ConfigProvider() {}

    public static ConfigProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConfigProvider();
        }
        return INSTANCE;
    }

    /**
     * Creates instance of {@link TrackConfig}
     *
     * @return The created {@link TrackConfig}
     */
    public TrackConfig createTrackConfig() {
        return new TrackConfig();
    }

    /**
     * Creates instance of {@link DrmClientInfo}
     *
     * @return The created {@link DrmClientInfo}
     */
    public DrmClientInfo createDrmClientInfo() {
        return new DrmClientInfo();
    }

    /**
     * Creates instance of {@link DrmConfig}
     *
     * @return The created {@link DrmConfig}
     */
    public DrmConfig createDrmConfig() {
        return new DrmConfig();
    }

    /**
     * Creates instance of {@link CodecConfig}
     *
     * @return The created {@link CodecConfig}
     */
    public CodecConfig createCodecConfig() {
        return new CodecConfig();
    }

    /**
     * Creates instance of {@link DeviceConfigReaderInterface}
     *
     * @param targetService the target service
     * @return The created {@link DeviceConfigReaderInterface}
     */
    public DeviceConfigReaderInterface createDeviceConfigReaderInterface(TargetService targetService) {
        // With no marketplace, "unknown" is passed, which reaches the flag load only for RAMBS.
        return createDeviceConfigReaderInterface(targetService, "unknown");
    }

    /**
     * Creates instance of {@link DeviceConfigReaderInterface}
     *
     * @param targetService the target service
     * @param marketplace Customer's marketplace
     * @return The created {@link DeviceConfigReaderInterface}
     */
    public DeviceConfigReaderInterface createDeviceConfigReaderInterface(TargetService targetService, String marketplace) {
        WeblabMediaConvergenceFlag mediaConvergenceFlag = null;
        // Only RAMBS uses the marketplace; SMBS loads one flag regardless of marketplace.
        switch (targetService) {
            case RAMBS:
                // Load the flag for the customer's marketplace
                mediaConvergenceFlag = WeblabMediaConvergenceFlag.loadFlag(marketplace);
                break;
            case SMBS:
                mediaConvergenceFlag = FlagLoader.getInstance().getFlag(WeblabSpotifyMediaConvergenceFlag.class);
                break;
        }
        // A failed load is only logged; the reader is still built with a null flag, so any failure
        // shows up later in the SDK.
        if (mediaConvergenceFlag == null) {
            LOGGER.e("Cannot load weblab flag");
        }
        return new DeviceConfigReaderInterface(mediaConvergenceFlag);
    }

    /**
     * Creates an instance of {@link AudioPlayerConfigReader}
     *
     * @param marketplace of current device configuration
     * @return The created {@link AudioPlayerConfigReader}
     */
    public AudioPlayerConfigReader createAudioPlayerConfigReader(String marketplace) {
        // Unlike the device reader, a null flag is not checked or logged here.
        AudioPlayerConfigFlag audioPlayerConfigFlag = AudioPlayerConfigFlag.loadFlag(marketplace);
        return new AudioPlayerConfigReader(audioPlayerConfigFlag);
    }
}
