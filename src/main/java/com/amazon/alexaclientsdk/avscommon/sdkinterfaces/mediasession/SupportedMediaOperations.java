package com.amazon.alexaclientsdk.avscommon.sdkinterfaces.mediasession;

/**
 * The operations a media session's player currently supports, as reported by the player.
 */
public class SupportedMediaOperations {
}
