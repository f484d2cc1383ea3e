package com.amazon.minerva.client.thirdparty.api;

/**
 * Device and account fields of the Android client; each maps to the Minerva field of its name.
 */
public enum Predefined {
    /**
     * Keep each name equal to its Minerva constant, because MetricEvent.addPredefined maps the two
     * by name.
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
