package com.amazon.alexaclientsdk.avscommon.sdkinterfaces.mediasession;

/**
 * Where a media session's player stands when it reports its playback state.
 */
public class PlayerContext {
    /** Id of the media item being played. */
    public String mediaItemId;
    /** Position in the item, in milliseconds. */
    public long offsetMs;
    /** Playback speed; 1 is normal speed. */
    public float speedMultiplier;
}
