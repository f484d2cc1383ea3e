package com.amazon.alexamediaplayer.playback.wholehomeaudio;

/**
 * Defines the types of messages supported when communicating with WHA
 */
public enum API_TYPE {
    /** defines the "onReadyForPlayAt" type */
    ON_READY_FOR_PLAY_AT,

    /** defines the "onReadyForGaplessTransition" type */
    ON_READY_FOR_GAPLESS_TRANSITION
}
