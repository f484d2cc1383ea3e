package com.amazon.alexamediaplayer.api.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.ICommand;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Makes the device discoverable to Spotify Connect, or not, for some minutes.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class SpotifyDiscoverableCommand implements ICommand {
    private final boolean discoverable;
    /**
     * The timeout is in minutes. It is an int, so it is 0 when the builder leaves it out.
     */
    private final int timeoutMin;
}
