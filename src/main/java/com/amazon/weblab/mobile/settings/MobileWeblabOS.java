package com.amazon.weblab.mobile.settings;

/**
 * Operating system a client reports to the weblab service; sent as the "os" query parameter.
 */
public enum MobileWeblabOS {
    /**
     * The only value, so every client reports the same OS.
     */
    ANDROID
}
