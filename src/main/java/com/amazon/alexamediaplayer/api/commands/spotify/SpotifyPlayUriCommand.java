package com.amazon.alexamediaplayer.api.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.ICommand;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Plays a Spotify URI from a track index and an offset.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class SpotifyPlayUriCommand implements ICommand {
    private final String uri;
    /**
     * Position of the track within the URI's list. This field and offsetMillis both default to 0.
     */
    private final long index;
    private final long offsetMillis;
}
