package com.amazon.alexamediaplayer.api.commands;

/**
 * Loudness normalization applied to a track.
 */
public enum NormalizationLevel {
    /**
     * Used by both PlayCommand and StoreSequenceCommand, so a change here affects both.
     */
    OFF,
    LOW,
    HIGH
}
