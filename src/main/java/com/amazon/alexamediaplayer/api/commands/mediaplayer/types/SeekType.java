package com.amazon.alexamediaplayer.api.commands.mediaplayer.types;

/**
 * How a seek offset is read: from the start of the item, or from the current position.
 */
public enum SeekType {
    ABSOLUTE,
    /**
     * Chosen for each SeekCommand through its offsetType field.
     */
    RELATIVE
}
