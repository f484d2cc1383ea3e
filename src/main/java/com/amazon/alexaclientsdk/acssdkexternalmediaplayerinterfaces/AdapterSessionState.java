package com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces;

/**
 * Session part of an adapter's state. Filled in by native code.
 */
public class AdapterSessionState {
    /** Whether this adapter's session is the active one. */
    public boolean active;
    /** Id of the current playback session; null when there is none. */
    public String playbackSessionId;

    @Override
    public String toString() {
        return "SessionState [ active = " + active + " playbackSessionId = " + playbackSessionId + " ]";
    }
}
