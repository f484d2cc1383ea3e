package com.amazon.alexamediaplayer.api.commands.mediaplayer.types;

/**
 * The kind of content a MediaPlayer stream holds.
 */
public enum StreamType {
    AUDIO,
    VIDEO
}
