package com.amazon.alexaclientsdk.avscommon.sdkinterfaces;

/**
 * A speaker whose volume and mute state can be read and set.
 */
public interface SpeakerInterface {
    /** Volume and mute state of a speaker channel. */
    class SpeakerSettings {
        /**
         * A Java byte, so only values up to 127 can be held.
         */
        public byte volume;
        public boolean mute;
    }
}
