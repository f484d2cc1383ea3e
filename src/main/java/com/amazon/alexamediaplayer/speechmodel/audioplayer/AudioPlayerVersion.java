/*
 * Lists three major versions; the playback state payload picks its JSON layout by these.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

public class AudioPlayerVersion {

    public enum MajorVersion {
        AUDIOPLAYER_0X,
        AUDIOPLAYER_1X,
        AUDIOPLAYER_2X
    }

}
