package com.amazon.whad.api;

/**
 * Receives the time at which a prepared track is to be played.
 */
public interface PlayAtAvailableCallback {
    /**
     * Has a different type from the IPlayAtAvailableCallback that the service is given.
     */
    void onPlayAtAvailable(String contentId, long playAtTimeNanos);
}
