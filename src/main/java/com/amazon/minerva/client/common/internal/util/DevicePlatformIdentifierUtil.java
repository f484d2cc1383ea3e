package com.amazon.minerva.client.common.internal.util;

import android.os.Build;

/**
 * Tells which platform client to use: the Fire OS one on devices of the Fire OS maker, the
 * Android one elsewhere.
 */
public final class DevicePlatformIdentifierUtil {
    private static final DevicePlatformIdentifierUtil INSTANCE = new DevicePlatformIdentifierUtil();
    private static final String FIRE_OS_MANUFACTURER = "Amazon";

    private DevicePlatformIdentifierUtil() {
    }

    public static DevicePlatformIdentifierUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Compares ignoring case, so a maker name in any letter case matches.
     */
    public boolean isDevicePlatformFireOS() {
        return FIRE_OS_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
