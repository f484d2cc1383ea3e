package com.amazon.alexamediaplayer.api.commands.mediaplayer;

import com.amazon.alexamediaplayer.api.commands.ICommand;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.types.SeekType;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Seeks the current MediaPlayer item, to an offset or by one.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class SeekCommand implements ICommand {
    private final SeekType offsetType;
    /**
     * Read according to offsetType. The value is a long, so a relative step can be negative.
     */
    private final long offsetMilliseconds;
}
