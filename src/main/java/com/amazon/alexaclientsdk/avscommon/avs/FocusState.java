package com.amazon.alexaclientsdk.avscommon.avs;

/**
 * Focus a channel activity holds. AudioPlayer sends the ordinal to native code, so the order of
 * the constants is part of the native contract.
 */
public enum FocusState {
    /// The activity has the channel and may play.
    FOREGROUND,
    /// Another activity took the channel; this one waits in the background.
    BACKGROUND,
    /// The activity has no focus at all.
    NONE
}
