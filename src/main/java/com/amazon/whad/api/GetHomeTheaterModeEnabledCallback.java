package com.amazon.whad.api;

/**
 * Receives whether home theater mode is enabled.
 */
public interface GetHomeTheaterModeEnabledCallback {
    /**
     * Not called at all when the remote query fails.
     */
    void onHomeTheaterModeEnabledAvailable(boolean enabled);
}
