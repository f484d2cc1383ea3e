package com.amazon.alexamediaplayer.api.events.playbackcontroller;

import lombok.EqualsAndHashCode;

/**
 * This event indicates that the user pressed previous on the device.
 */
@EqualsAndHashCode(callSuper = true)
public class PreviousCommandIssuedEvent extends PlaybackControllerEvent {
    /**
     * Adds no fields. With callSuper true, equality rests only on the base class fields, nothing
     * else.
     */
    public static final String NAME = "PreviousCommandIssued";

    @Override
    public String getName() {
        return NAME;
    }
}
