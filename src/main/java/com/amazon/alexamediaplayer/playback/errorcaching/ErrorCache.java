package com.amazon.alexamediaplayer.playback.errorcaching;

import com.amazon.alexamediaplayer.playback.MainPlayer;

/**
 * Holds errors that happen before an {@link MainPlayer.ErrorReporter} is attached, and hands them
 * to the reporter once it is set.
 */
public interface ErrorCache {
    /**
     * Declared to throw any Exception, so callers must handle that.
     */
    void setReporter(MainPlayer.ErrorReporter errorReporter) throws Exception;
}
