/*
 * Built through its required-args constructor, which takes directiveInfo, clusterInfo and eventId
 * in that order; usingRalph is not final, so that constructor leaves it out and it starts false.
 */
package com.amazon.alexamediaplayer.api.commands.audioplayer;

import com.amazon.alexamediaplayer.api.commands.ICommandCanBeHandledByRalph;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Stops the current track.
 */
@Getter
@RequiredArgsConstructor
@EqualsAndHashCode
@ToString
public class StopCommand implements ICommandCanBeHandledByRalph {
    private final DirectiveInfo directiveInfo;
    private final ClusterInfo clusterInfo;
    private final String eventId;
    /**
     * Not part of equality, so setting it changes neither equals nor hashCode.
     */
    @Setter @EqualsAndHashCode.Exclude private boolean usingRalph;
}
