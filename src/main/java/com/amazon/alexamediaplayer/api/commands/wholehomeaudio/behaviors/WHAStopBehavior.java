package com.amazon.alexamediaplayer.api.commands.wholehomeaudio.behaviors;

/**
 * How a whole home audio stop command stops the local player.
 */
public enum WHAStopBehavior {
    /** Pause for good. */
    LOCAL_STOP,
    /** Pause for a while, to be resumed. */
    LOCAL_TRANSIENT_STOP,
    /** Stop and tear down the track pipeline. */
    TEAR_DOWN
}
