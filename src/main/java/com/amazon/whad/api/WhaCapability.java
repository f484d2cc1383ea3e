/*
 * Lists player capabilities, each paired with a distinct integer code from 0 to 9 in declaration
 * order.
 */
package com.amazon.whad.api;

/**
 * Possible Capability enums for WHA
 */
public enum WhaCapability {
    /**
     * Each code equals its constant's ordinal despite the mixed hex spellings, so inserting a
     * constant mid-list would make code and ordinal diverge.
     */
    WHA_PLAYER_TRANSPORT_HTTP(0x0),
    WHA_PLAYER_TRANSPORT_SHM(0x1),
    WHA_PLAYER_GAPLESS_INTENTS(0x2),
    WHA_PLAYER_ALWAYS_TV_ON_DISABLED(0x03),
    WHA_PLAYER_SAMPLE_FORMAT_PCM_FLOAT(0x04),
    WHA_PLAYER_EMBEDDED_BASE_PTS(0x05),
    WHA_PLAYER_MEDIA_PORTABILITY_AUDIOPLAYER(0x06),
    WHA_PLAYER_MEDIA_PORTABILITY_EXTERNALMEDIAPLAYER_SPOTIFY(0x07),
    WHA_PLAYER_MEDIA_PORTABILITY_ALEXA_PLAYBACKCONTROLLER_SPOTIFY(0x08),
    WHA_PLAYER_FTV_BACKGROUND_PLAYBACK(0x9);

    private final int value;

    WhaCapability(int value) {
        this.value = value;
    }
}
