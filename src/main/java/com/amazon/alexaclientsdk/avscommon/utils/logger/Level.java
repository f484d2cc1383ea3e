package com.amazon.alexaclientsdk.avscommon.utils.logger;

/**
 * Lowest level a native logger emits; a higher debug number lets more detail through.
 */
public enum Level {
    /**
     * Declared from most to least detail: DEBUG9 lets the most through.
     */
    DEBUG9,
    DEBUG5,
    DEBUG4
}
