/*
 * Gathers everything a whole home audio play needs in final fields set through the builder; unset
 * references stay null and an unset offsetInMs is 0.
 */
package com.amazon.alexamediaplayer.api.commands.wholehomeaudio;

import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.api.commands.ICommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.ContentFocusBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.InterruptedBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.PlayBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Plays a whole home audio stream of a session, for the client and device interface that own it.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class WhaPlayCommand implements ICommand {
    private final String uri;
    private final String contentToken;
    private final String clientId;
    private final String sessionId;
    private final ClusterInfo clusterInfo;
    /**
     * How the stream treats the current track and queue: REPLACE_ALL, ENQUEUE or REPLACE_ENQUEUED.
     */
    private final PlayBehavior playBehavior;
    /**
     * Whether the stream pauses or is attenuated while another sound interrupts it.
     */
    private final InterruptedBehavior interruptedBehavior;
    private final long offsetInMs;
    private final DeviceInterface deviceInterface;
    /**
     * Whether playing acquires the content focus or clears it.
     */
    private final ContentFocusBehavior contentFocusBehavior;
}
