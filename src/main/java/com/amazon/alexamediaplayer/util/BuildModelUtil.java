/*
 * Lazily created singleton holding three device flags, which initialize reads from PackageManager
 * system features and from an optional boolean resource in the app package. Until initialize runs
 * with a Context, isFTV, isMultimodalFTV and isMMSDK all return false.
 */
package com.amazon.alexamediaplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Utility that determines if a device is a Fire TV device and MMSDK device.
 */
public class BuildModelUtil {

    private static final String TAG = AMPLogger.tagForClass(BuildModelUtil.class);

    private boolean ftv = false;

    private boolean mmsdk = false;

    private boolean multimodalFtv = false;

    private BuildModelUtil() {
    }

    public static BuildModelUtil getInstance() {
        return BuildModelUtilInner.INSTANCE;
    }

    /**
     * Call this before relying on the getters; calling it again re-reads the features and
     * overwrites all three flags.
     */
    public void initialize(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        ftv = packageManager.hasSystemFeature("amazon.hardware.fire_tv");
        multimodalFtv = packageManager.hasSystemFeature("com.amazon.feature.multimodal_ftv");
        if (ftv) {
            Log.i(TAG, "This is a Fire TV device.");
        }

        // Check if this a MMSDK device.
        int configResIdentifier = context.getResources().getIdentifier(MMSDK_FRIENDLY_TOGGLE_NAME,
                "bool", context.getPackageName());
        // getIdentifier returns 0 when the app defines no such bool resource, so mmsdk stays false
        // instead of getBoolean throwing Resources.NotFoundException.
        mmsdk = (configResIdentifier != 0) && context.getResources().getBoolean(configResIdentifier);
        if (mmsdk) {
            Log.i(TAG, "This is an MMSDK device.");
        }
    }

    public boolean isFTV() {
        return ftv;
    }

    public boolean isMultimodalFTV() {
        return multimodalFtv;
    }

    public boolean isMMSDK() {
        return mmsdk;
    }

    private static final String MMSDK_FRIENDLY_TOGGLE_NAME =
            "com.amazon.alexamediaplayer.runtime.use_mmsdk_friendly_config";

    /**
     * Holder class: INSTANCE is created only when getInstance first touches this class, and JVM
     * class initialization makes that happen exactly once.
     */
    private static class BuildModelUtilInner {
        private static final BuildModelUtil INSTANCE = new BuildModelUtil();
    }
}
