package com.amazon.alexa.mediabrowserservice.util;

import android.content.Context;

import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * A Util class that contains metadata about the build.
 */
public class BuildModelUtil {
    /**
     * Each flag is computed on first call and cached for the process lifetime; the instantiated
     * flags say whether the cached value is valid.
     */
    private static boolean mmsdk;
    private static boolean ftv;
    private static boolean multimodalFTV;
    private final static NiceLogger LOGGER = Logger.forClass(BuildModelUtil.class);
    private static boolean instantiated = false;
    private static boolean isFTVInstantiated = false;

    /**
     * Determine if app is built with MMSDK
     *
     * @param appContext context
     * @return value from config, or false if config not set.
     */
    public static boolean isMMSDK(Context appContext) {
        if (instantiated) {
            LOGGER.d("Cached value isMMSDK = %b found.", mmsdk);
            return mmsdk;
        }

        // The flag is looked up by name at runtime, so builds without this resource still work; a
        // missing resource gives id 0.
        int boolId = appContext.getResources().getIdentifier(
                "com.amazon.alexamediaplayer.runtime.use_mmsdk_friendly_config",
                "bool", appContext.getPackageName());
        // A resource id of 0 means the bool is absent, which reads as false.
        mmsdk = boolId != 0 && appContext.getResources().getBoolean(boolId);
        instantiated = true;
        LOGGER.i("Device isMMSDK = %b.", mmsdk);
        return mmsdk;
    }

    /**
     * Determine if the app is running on a FireTV based device.
     *
     * @param context context
     * @return 'true' if this application is running on a FireTV based device, 'false' otherwise.
     */
    public static boolean isFTV(Context context) {
        if (isFTVInstantiated) {
            LOGGER.d("Cached value isFTV = %b found.", ftv);
            return ftv;
        }
        if (context == null) {
            LOGGER.e("Context is null, cannot check if it is FTV");
            // A null context returns false without caching, so a later call with a context still
            // performs the check.
            return false;
        }
        multimodalFTV = context.getPackageManager().hasSystemFeature("com.amazon.feature.multimodal_ftv");
        // Devices with the multimodal feature are never reported as FTV, even if they also report
        // the fire_tv feature.
        if (multimodalFTV) {
            ftv = false;
        } else {
            ftv = context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
        }
        isFTVInstantiated = true;
        LOGGER.i("Device isFTV = %b.", ftv);
        return ftv;
    }
}
