package com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors;

/**
 * What happens to a track while another sound interrupts it.
 */
public enum InterruptedBehavior {
    /**
     * PAUSE halts the track during the interruption. ATTENUATE lets it keep playing at a lower
     * volume.
     */
    PAUSE,
    ATTENUATE
}
