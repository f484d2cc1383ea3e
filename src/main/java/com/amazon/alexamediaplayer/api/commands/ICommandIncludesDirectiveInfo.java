package com.amazon.alexamediaplayer.api.commands;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Represents an {@link ICommand} that includes directive information (name, correlationToken, etc)
 */
public interface ICommandIncludesDirectiveInfo extends ICommand {

    /**
     * Gets the {@link DirectiveInfo} for this {@link ICommand}
     * @return {@link DirectiveInfo} for this {@link ICommand}
     */
    DirectiveInfo getDirectiveInfo();

    /**
     * Class to hold onto information about Directives commands came from
     */
    @AllArgsConstructor
    @Getter
    @EqualsAndHashCode
    @ToString
    final class DirectiveInfo {
        /**
         * Lombok generates the constructor with parameters in field order. Reordering these fields
         * silently changes which argument fills which field at every call site, since all five are
         * Strings.
         */
        private final String namespace;
        private final String name;
        private final String payload;
        private final String eventId;
        private final String correlationToken;
    }
}
