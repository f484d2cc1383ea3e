/*
 * Groups integer audio-attribute flag constants under a nested holder class.
 */
package com.amazon.alexamediaplayer.playback;

class FosConstants {
    public static class AudioAttributesFlags {
        public static final int FLAG_HDMI_OUT = 16777216;
        public static final int FLAG_AUTO_OUT = 268435456;
    }
}
