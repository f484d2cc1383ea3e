package com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors;

/**
 * What a clear queue command clears.
 */
public enum ClearQueueBehavior {
    /** Only the queued tracks; the current one keeps playing. */
    CLEAR_ENQUEUED,
    /** The queued tracks and the current one, which stops. */
    CLEAR_ALL
}
