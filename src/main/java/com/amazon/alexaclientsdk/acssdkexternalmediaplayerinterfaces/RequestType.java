package com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces;

/**
 * A play control request sent to an external media player adapter.
 */
public enum RequestType {
    PLAY,
    PAUSE,
    STOP,
    NEXT,
    PREVIOUS,
    ENABLE_REPEAT,
    ENABLE_REPEAT_ONE,
    DISABLE_REPEAT,
    ENABLE_SHUFFLE,
    DISABLE_SHUFFLE
}
