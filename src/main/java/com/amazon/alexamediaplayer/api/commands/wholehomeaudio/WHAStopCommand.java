package com.amazon.alexamediaplayer.api.commands.wholehomeaudio;

import com.amazon.alexamediaplayer.api.commands.ICommand;
import com.amazon.alexamediaplayer.api.commands.wholehomeaudio.behaviors.WHAStopBehavior;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Stops the whole home audio track of a session, as its stop behavior says.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class WHAStopCommand implements ICommand {
    private final String clientId;
    private final String clusterId;
    private final String sessionId;
    /**
     * Lombok keeps this exact name for the builder method, wHAStopBehavior, and derives the getter
     * from it. Renaming the field renames both.
     */
    private final WHAStopBehavior wHAStopBehavior;
}
