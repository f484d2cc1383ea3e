/*
 * Receives the device-name lookup result from MAPClient and passes a non-empty name to the media
 * session player, while errors are only logged.
 */
package com.amazon.alexa.mediabrowserservice.util;

import com.amazon.alexa.mediabrowserservice.MediaSessionPlayer;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.base.Strings;

public class MAPClientCallback implements MAPClient.CustomerAttributeCallback {

    private static final NiceLogger LOGGER = Logger.forClass(MAPClientCallback.class);

    private final MediaSessionPlayer mediaSessionPlayer;

    public MAPClientCallback(final MediaSessionPlayer mediaSessionPlayer) {
        this.mediaSessionPlayer = mediaSessionPlayer;
    }

    @Override
    public void onSuccess(final String deviceName) {
        LOGGER.d("received new MAP device name: "
                + LogUtil.redact(String.valueOf(deviceName)));
        // String.valueOf above only makes null printable for the redacted log; null and empty
        // names are still dropped here.
        if (!Strings.isNullOrEmpty(deviceName)) {
            mediaSessionPlayer.onDeviceNameChange(deviceName);
        }
    }


    @Override
    public void onError(final MAPClient.AttributeStoreError error) {
        LOGGER.e("error getting MAP device name: "
                + error.getMessage());
    }
}
