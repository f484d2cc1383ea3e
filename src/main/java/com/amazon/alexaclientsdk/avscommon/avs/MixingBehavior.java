package com.amazon.alexaclientsdk.avscommon.avs;

/**
 * How an activity must behave alongside others under its focus state. AudioPlayer sends the
 * ordinal to native code, so the order of the constants is part of the native contract.
 */
public enum MixingBehavior {
    /// Plays as the primary content.
    PRIMARY,
    /// May keep playing at a lowered volume.
    MAY_DUCK,
    /// Must pause until focus returns.
    MUST_PAUSE,
    /// Must stop.
    MUST_STOP
}
