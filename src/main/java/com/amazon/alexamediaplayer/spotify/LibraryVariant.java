/*
 * Lists the ESDK variants. Each has a version name, a native library name and a flag for seeking
 * before resume; toString gives the version name, for example "3.20".
 */
package com.amazon.alexamediaplayer.spotify;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum LibraryVariant {
    ESDK_v3_20("3.20", "spotify-jni-3-20", true),
    ESDK_v3_114("3.114", "spotify-jni-3-114", false);
    @Getter
    private final String versionName;
    @Getter
    private final String libraryName;

    /**
     * True only for ESDK_v3_20; LocalTrackActionHandler.play then seeks to the track position
     * instead of preparing and playing.
     */
    @Getter
    private final boolean seekBeforeResume;

    /**
     * Returns the version name.
     */
    @Override
    public String toString() {
        return versionName;
    }
}
