package com.amazon.alexamediaplayer;

/**
 * Class for maintaining library versioning information.
 *
 */
public final class Version {

    /**
     * Private, so VERSION_CODE is reachable only as a static constant.
     */
    private Version() {
        // Empty constructor to prevent class from instantiation.
    }

    /**
     * Version Code of the library.
     */
    public static final String VERSION_CODE = "2.1.71448.0";
}
