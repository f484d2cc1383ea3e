package com.amazon.libretto.event;

/**
 * Reports whether VoiceView (touch exploration) is enabled.
 */
public class VoiceViewChangedEvent {
    private final boolean mVoiceViewEnabled;

    /**
     * True when VoiceView (touch exploration) is on.
     */
    public VoiceViewChangedEvent(boolean voiceViewEnabled) {
        mVoiceViewEnabled = voiceViewEnabled;
    }

    public boolean isVoiceViewEnabled() {
        return mVoiceViewEnabled;
    }
}
