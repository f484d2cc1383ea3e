package com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces;

/**
 * A playback operation that an external media player currently allows.
 */
public enum SupportedPlaybackOperation {
    PLAY,
    RESUME,
    PAUSE,
    STOP,
    NEXT,
    PREVIOUS,
    START_OVER,
    FAST_FORWARD,
    REWIND,
    ENABLE_REPEAT,
    ENABLE_REPEAT_ONE,
    DISABLE_REPEAT,
    DISABLE_REPEAT_ONE,
    ENABLE_SHUFFLE,
    DISABLE_SHUFFLE,
    FAVORITE,
    UNFAVORITE,
    SEEK,
    ADJUST_SEEK
}
