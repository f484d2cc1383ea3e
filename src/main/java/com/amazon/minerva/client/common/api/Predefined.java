package com.amazon.minerva.client.common.api;

/**
 * Device and account fields; each maps to the platform client's field of the same name.
 */
public enum Predefined {
    /**
     * Matched by name to the platform field, so names must stay the same in both.
     */
    SOFTWARE_VERSION,
    SOFTWARE_VERSION_FINGERPRINT,
    OS_FILE_TAG,
    BUILD_TYPE,
    PLATFORM,
    MODEL,
    HARDWARE,
    DEVICE_TYPE,
    DEVICE_ID,
    CUSTOMER_ID,
    MARKETPLACE_ID,
    COUNTRY_OF_RESIDENCE,
    DEVICE_LANGUAGE,
    OTA_GROUP_NAME,
    TIME_ZONE
}
