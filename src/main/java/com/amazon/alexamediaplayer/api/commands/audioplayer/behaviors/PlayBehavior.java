package com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors;

/**
 * How a play command treats the current track and the queue.
 */
public enum PlayBehavior {
    /** Stop the current track, clear the queue and play right away. */
    REPLACE_ALL,
    /** Add to the end of the queue. */
    ENQUEUE,
    /** Keep the current track, replace what is queued after it. */
    REPLACE_ENQUEUED
}
