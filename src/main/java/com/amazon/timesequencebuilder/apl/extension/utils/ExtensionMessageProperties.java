package com.amazon.timesequencebuilder.apl.extension.utils;

/**
 * This class contains the extension message properties.
 */
public final class ExtensionMessageProperties {

    /**
     * Failure code.
     */
    public static final Integer FAILURE_CODE = 1;

}
