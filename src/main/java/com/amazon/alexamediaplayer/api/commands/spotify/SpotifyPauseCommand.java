package com.amazon.alexamediaplayer.api.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.ICommand;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Pauses Spotify playback.
 */
@EqualsAndHashCode
@ToString
public class SpotifyPauseCommand implements ICommand {
}
