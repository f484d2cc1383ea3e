package com.amazon.alexamediaplayer.api.commands.wholehomeaudio;

import com.amazon.alexamediaplayer.api.commands.ICommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.PlayBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Plays the compressed audio of a Spotify track in a whole home audio cluster.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class SpotifyWhaPlayCommand implements ICommand {
    private final String uri;
    private final String contentId;
    private final ClusterInfo clusterInfo;
    private final PlayBehavior playBehavior;
    /**
     * Start offset in milliseconds. It is 0 when the builder leaves it out.
     */
    private final long offsetInMs;
}
