/*
 * Handles the device name lookup result from MAPClient. A non-empty name is passed through
 * validateDeviceName and handed to the media manager; an error is only logged.
 */
package com.amazon.alexamediaplayer.runtime.util;

import com.amazon.alexamediaplayer.runtime.ampmanager.AMPManager;
import com.amazon.alexamediaplayer.runtime.feature.SpotifyFeatureProvider;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.base.Strings;

public class MAPClientCallback implements MAPClient.CustomerAttributeCallback {
    private static final NiceLogger LOGGER = Logger.forClass(MAPClientCallback.class);

    private final AMPManager ampManager;

    public MAPClientCallback(final AMPManager ampManager) {
        this.ampManager = ampManager;
    }

    @Override
    public void onSuccess(String s) {
        // String.valueOf turns a null name into "null" before redaction, so logging does not fail
        // on null.
        LOGGER.d("received new MAP device name: " + LogUtil.redact(String.valueOf(s)));
        // Null or empty names are dropped, so the manager is not told of a change.
        if (!Strings.isNullOrEmpty(s)) {
            ampManager.onDeviceNameChange(SpotifyFeatureProvider.validateDeviceName(s));
        }
    }

    @Override
    public void onError(MAPClient.AttributeStoreError attributeStoreError) {
        LOGGER.e("error getting MAP device name: " + attributeStoreError.getMessage());
    }
}
