package com.amazon.alexaclientsdk.avscommon.sdkinterfaces.mediasession;

/**
 * The play queue of a media session, as reported by its player.
 */
public class PlayerQueueContext {
}
