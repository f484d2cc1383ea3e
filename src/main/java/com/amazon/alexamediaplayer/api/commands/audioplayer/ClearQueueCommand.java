/*
 * All fields but usingRalph are final and set through the Lombok builder; any the builder never
 * sets stays null, and usingRalph starts false.
 */
package com.amazon.alexamediaplayer.api.commands.audioplayer;

import com.amazon.alexamediaplayer.api.commands.ICommandCanBeHandledByRalph;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.ClearQueueBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Clears the queue, and with {@link ClearQueueBehavior#CLEAR_ALL} stops the current track too.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class ClearQueueCommand implements ICommandCanBeHandledByRalph {
    /**
     * Chooses between clearing only the queued tracks and also stopping the current one.
     */
    private final ClearQueueBehavior clearBehavior;
    private final ClusterInfo clusterInfo;
    private final DirectiveInfo directiveInfo;
    private final String eventId;
    /**
     * Left out of equals and hashCode, so two commands that differ only in this flag compare
     * equal; it is the only field with a setter.
     */
    @Setter @EqualsAndHashCode.Exclude private boolean usingRalph;
}
