/*
 * Holds playback details for one track. The id and normalization level are fixed at construction,
 * while the state, the track protection name and the position are set later through
 * Lombok-generated setters.
 */
package com.amazon.audioplayer.mediabrowserservice.playbackstate;

import com.amazon.alexa.mediabrowserservice.MediaSessionPlayer;

import lombok.Getter;
import lombok.Setter;

public class PlaybackStateInfo {
    @Getter
    private final String trackId;
    @Getter
    private final String normalizationLevel;
    @Getter @Setter
    private MediaSessionPlayer.PlayerState state;
    @Getter @Setter
    private String trackProtectionName;
    @Getter @Setter
    private long position;

    public PlaybackStateInfo(String trackId, String normalizationLevel) {
        this.trackId = trackId;
        this.normalizationLevel = normalizationLevel;
    }
}
