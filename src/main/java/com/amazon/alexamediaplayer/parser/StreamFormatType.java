package com.amazon.alexamediaplayer.parser;

/**
 * What kind of media a stream url leads to.
 */
public enum StreamFormatType {
    /** A playlist (M3U or PLS) whose entries are the streams to play. */
    PLAYLIST,
    /** An HLS manifest. */
    HLS,
    /** A DASH manifest. */
    DASH,
    /** A media file or stream read directly. */
    STREAM,
    /** Content stored on the device, named by a content id. */
    CID,
    /** Not known, or could not be found out. */
    UNDEFINED
}
