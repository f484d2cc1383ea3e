package com.amazon.alexamediaplayer.api.events.playbackcontroller;

import lombok.EqualsAndHashCode;

/**
 * This event indicates that the user pressed play on the device.
 */
@EqualsAndHashCode(callSuper = true)
public class PlayCommandIssuedEvent extends PlaybackControllerEvent {
    /**
     * Adds no fields. With callSuper true, equality rests only on the base class fields.
     */
    public static final String NAME = "PlayCommandIssued";

    @Override
    public String getName() {
        return NAME;
    }
}
