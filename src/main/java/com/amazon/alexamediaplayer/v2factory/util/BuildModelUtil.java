package com.amazon.alexamediaplayer.v2factory.util;

import android.content.Context;

/**
 * Util class to check build conditions, e.g. let SDK know whether it is running on a FTV device
 */
public class BuildModelUtil {

    private static final String MMSDK_FRIENDLY_TOGGLE_NAME = "com.amazon.alexamediaplayer.runtime.use_mmsdk_friendly_config";
    /**
     * Both flags stay false until initialize runs, so callers before initialization see a non-FTV,
     * non-MMSDK build.
     */
    private boolean ftv = false;
    private boolean mmsdk = false;

    private BuildModelUtil() {}

    /**
     * Lazy holder idiom: the instance is created on first call, and class initialization makes
     * that thread-safe without locking.
     */
    public static BuildModelUtil getInstance() {
        return BuildModelUtilInner.INSTANCE;
    }

    private static class BuildModelUtilInner {
        private static final BuildModelUtil INSTANCE = new BuildModelUtil();
    }

    public void initialize(Context context)
    {
        ftv = context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");

        // A missing resource yields identifier 0, so the toggle defaults to false instead of
        // throwing Resources.NotFoundException.
        int mmsdkId = context.getResources().getIdentifier(MMSDK_FRIENDLY_TOGGLE_NAME, "bool", context.getPackageName());
        mmsdk = (mmsdkId != 0) && context.getResources().getBoolean(mmsdkId);
    }

    public boolean isFTV() {
        return ftv;
    }

    /**
     *  Returns whether the build is intended for MMSDK, as set by the boolean resource toggle.
     */
    public boolean isMMSDK() {
        return mmsdk;
    }
}
