package com.amazon.minerva.client.api;

/**
 * Device and account fields that the client fills in itself when an event asks for them.
 */
public enum Predefined {
    /**
     * These names become the JSON keys of the fields, so renaming one changes the uploaded field.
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
