package com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider;

import com.amazon.alexa.mediabrowserservice.flagdefinitions.AudioPlayerConfigFlag;
import com.amazon.alexaclientsdk.capabilityagents.audioplayer.AudioPlayerConfigReaderInterface;

/**
 * Delegate of {@link AudioPlayerConfigReaderInterface} to access the weblab config for audio
 * player.
 */
public class AudioPlayerConfigReader extends AudioPlayerConfigReaderInterface {

    /** The weblab flag being read for device config. */
    private final AudioPlayerConfigFlag weblabFlag;

    /**
     * @param weblabDeviceConfig the weblab flag to read from
     */
    public AudioPlayerConfigReader(AudioPlayerConfigFlag weblabDeviceConfig) {
        // Stores the flag as given; a null flag causes an exception on the first getIntValue call.
        weblabFlag = weblabDeviceConfig;
    }

    /**
     * Every lookup goes straight to the weblab flag, so values track whatever the flag holds at
     * call time.
     */
    @Override
    public long getIntValue(String param) {
        return weblabFlag.getIntValue(param);
    }
}
