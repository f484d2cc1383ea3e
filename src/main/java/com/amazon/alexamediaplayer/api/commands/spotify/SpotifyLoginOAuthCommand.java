/*
 * Both fields are final strings set through the builder, each null if not set; equals and hashCode
 * compare both.
 */
package com.amazon.alexamediaplayer.api.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.ICommand;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Logs in to Spotify with an OAuth token.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class SpotifyLoginOAuthCommand implements ICommand {
    private final String oauthToken;
    private final String username;
}
