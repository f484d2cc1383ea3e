package com.amazon.alexamediaplayer.api.events.audioplayer.items;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * The format of what is playing: stream name, codec, sampling rate and data rate.
 */
@Getter
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class PlaybackAttributes {
    private final String name;
    private final String codec;
    /**
     * The rates are in the units their names give, for example 44100 hertz and 320000 bits per
     * second.
     */
    private final long samplingRateInHertz;
    private final long dataRateInBitsPerSecond;
}
