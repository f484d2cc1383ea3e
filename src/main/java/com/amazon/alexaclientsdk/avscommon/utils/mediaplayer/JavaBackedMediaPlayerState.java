package com.amazon.alexaclientsdk.avscommon.utils.mediaplayer;

/**
 * Handle of the native media player state that accompanies each observer callback. The state
 * belongs to native code and is only valid during the callback, so this wrapper never frees it.
 */
public class JavaBackedMediaPlayerState {
    /**
     * Must not be used after the callback returns, when the native state may be gone.
     */
    private final long nativeState;

    public JavaBackedMediaPlayerState(long nativeState) {
        this.nativeState = nativeState;
    }
}
