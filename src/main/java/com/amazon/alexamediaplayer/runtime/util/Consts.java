package com.amazon.alexamediaplayer.runtime.util;

/**
 * Constants for the Converged Runtime
 */

public final class Consts {

    /**
     * NowPlaying request code
     */
    public static final int NOW_PLAYING_REQUEST_CODE = 99;
}
