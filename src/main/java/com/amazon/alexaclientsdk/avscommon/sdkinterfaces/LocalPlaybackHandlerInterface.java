package com.amazon.alexaclientsdk.avscommon.sdkinterfaces;

/**
 * Handles playback operations requested on the device itself rather than by a directive.
 */
public interface LocalPlaybackHandlerInterface {
    /**
     * A local playback operation. Native code receives its swigValue.
     */
    enum PlaybackOperation {
        STOP_PLAYBACK,
        RESUME_PLAYBACK;

        /**
         * The ordinal is the value sent, so reordering the constants changes what native code
         * receives.
         */
        public final int swigValue() {
            return ordinal();
        }
    }
}
