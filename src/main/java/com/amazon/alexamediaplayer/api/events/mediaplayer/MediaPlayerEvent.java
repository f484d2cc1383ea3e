/*
 * Base of the MediaPlayer events: it fixes their namespace and keeps an optional cluster info,
 * with a Lombok getter and setter.
 */
package com.amazon.alexamediaplayer.api.events.mediaplayer;

import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.api.events.IEvent;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Base class for {@code MediaPlayer} events.
 */
@Getter
@EqualsAndHashCode
public abstract class MediaPlayerEvent implements IEvent {
    public static final String NAMESPACE = "MediaPlayer";

    /**
     * Stays null until a setter call fills it.
     */
    @Setter private ClusterInfo mClusterInfo;

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }
}
