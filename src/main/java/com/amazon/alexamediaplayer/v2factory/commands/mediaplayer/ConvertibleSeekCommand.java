/*
 * Converts a SeekDirective into a SeekCommand, parsing the textual offset type into the SeekType
 * enum and copying the millisecond offset unchanged.
 */
package com.amazon.alexamediaplayer.v2factory.commands.mediaplayer;

import com.amazon.alexamediaplayer.api.commands.mediaplayer.SeekCommand;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.types.SeekType;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.SeekDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

public class ConvertibleSeekCommand extends ConvertibleCommand<SeekDirective, SeekCommand> {

    @Override
    protected SeekCommand convert(SeekDirective directive) {
        return SeekCommand.builder()
                .offsetType(getSeekType(directive.getOffsetType()))
                .offsetMilliseconds(directive.getOffsetMilliseconds())
                .build();
    }

    private static SeekType getSeekType(String offsetType) {
        // Matching ignores case, so "relative" and "Relative" both give RELATIVE. A null string
        // fails here with a NullPointerException before any case is tried.
        switch (offsetType.toUpperCase()) {
            case "ABSOLUTE":
                return SeekType.ABSOLUTE;

            case "RELATIVE":
                return SeekType.RELATIVE;

            default:
                // Any other text, such as "END", stops conversion with an exception naming
                // SeekType and the rejected string.
                throw new IllegalArgumentException(String.format("No %s exists for string '%s'", SeekType.class.getSimpleName(), offsetType));
        }
    }

}
