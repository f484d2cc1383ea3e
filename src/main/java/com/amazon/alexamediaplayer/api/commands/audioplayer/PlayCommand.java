/*
 * Carries every input a play needs as final fields set through the Lombok builder; any reference
 * not set stays null, and its command name from ICommand is "PlayCommand".
 */
package com.amazon.alexamediaplayer.api.commands.audioplayer;

import com.amazon.alexamediaplayer.api.AudioPlayerVersion;
import com.amazon.alexamediaplayer.api.commands.ICommandCanBeHandledByRalph;
import com.amazon.alexamediaplayer.api.commands.NormalizationLevel;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.PlayBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioItem;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Plays an audio item, now or after the queue, as its play behavior says.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class PlayCommand implements ICommandCanBeHandledByRalph {
    private final AudioPlayerVersion.MajorVersion majorVersion;
    private final String navigationToken;
    /**
     * REPLACE_ALL, ENQUEUE or REPLACE_ENQUEUED; decides what happens to the current track and the
     * queue.
     */
    private final PlayBehavior playBehavior;
    /**
     * The item to play, whose streams are listed in play order.
     */
    private final AudioItem audioItem;
    private final String mediaSessionId;
    private final ClusterInfo clusterInfo;
    /**
     * Loudness normalization for the track: OFF, LOW or HIGH.
     */
    private final NormalizationLevel normalizationLevel;
    private final DirectiveInfo directiveInfo;
    private final String segmentId;
    /**
     * Excluded from equals and hashCode but still printed by toString; it can change after
     * building through its setter and is false until set.
     */
    @Setter @EqualsAndHashCode.Exclude private boolean usingRalph;
}
