package com.amazon.alexamediaplayer.v2factory.commands;

import amazon.speech.model.Directive;

import com.amazon.alexamediaplayer.api.commands.ICommand;

import java.util.Map;

/**
 * A factory to convert directives into commands.
 *
 * Each create method only accepts the directives of its own map of supported commands,
 * so separate handlers can each deal with a subset of the directives.
 */
public class CommandFactory {

    /**
     * Create a command that executes any of the supported directives.
     * @param directive the directive to convert to a command
     */
    public ICommand createAnyCommand(Directive directive) throws UnsupportedDirectiveException {
        // Looks the directive up in the union of all namespace maps. A directive unknown to every
        // map throws UnsupportedDirectiveException before convert runs.
        return create(directive, SupportedCommands.getAllSupportedCommandsMap())
                .convert(directive);
    }

    /**
     * Create a command that can only execute AudioPlayer directives.
     * @param directive the directive to convert to a command
     */
    public ICommand createAudioPlayerOnlyCommand(Directive directive) throws UnsupportedDirectiveException {
        // Only AudioPlayer entries are searched, so a Spotify or MediaPlayer directive is rejected
        // here even though the full factory accepts it.
        return create(directive, SupportedCommands.getSupportedAudioPlayerCommandsMap())
                .convert(directive);
    }

    /**
     * Create a command that can only execute Spotify directives.
     * @param directive the directive to convert to a command
     */
    public ICommand createSpotifyOnlyCommand(Directive directive) throws UnsupportedDirectiveException {
        // Only Spotify entries are searched, so directives from any other namespace are rejected.
        return create(directive, SupportedCommands.getSupportedSpotifyCommandsMap())
                .convert(directive);
    }

    /**
     * Create a command that can only execute MediaPlayer directives.
     * @param directive the directive to convert to a command
     */
    public ICommand createMediaPlayerOnlyCommand(Directive directive) throws UnsupportedDirectiveException {
        // Only MediaPlayer entries are searched, so a MediaPlayer Stop resolves to the MediaPlayer
        // stop command and never the AudioPlayer one.
        return create(directive, SupportedCommands.getSupportedMediaPlayerCommandsMap())
                .convert(directive);
    }

    /**
     * Creates a command from the directive assuming it is supported.
     * @param directive the directive to convert to a command
     * @param supportedCommandsMap the map of supported commands.
     * @return a command that executes the provided directive
     */
    private ConvertibleCommand create(Directive directive, Map<String, ConvertibleCommand> supportedCommandsMap) throws UnsupportedDirectiveException {
        // The key is the namespace and name joined by toKey. The same shared converter instance is
        // returned for every directive with that key.
        ConvertibleCommand convertibleCommand = supportedCommandsMap.get(SupportedCommands
                .toKey(directive.getNamespace(), directive.getName()));
        // Null means the key is not in this particular map, which the callers report as an
        // unsupported directive.
        if ( convertibleCommand == null ) {
            throw new UnsupportedDirectiveException("V2 factory does not support the provided directive: " + directive.getNamespace() + "." + directive.getName());
        } else {
            return supportedCommandsMap.get(SupportedCommands
                    .toKey(directive.getNamespace(), directive.getName()));
        }

    }

    /**
     * Exception that is thrown if the provided directive cannot be converted into an ICommand
     */
    public static class UnsupportedDirectiveException extends Exception {
        /**
         * This is a checked exception, so every create method forces callers to handle directives
         * outside their map.
         */
        public UnsupportedDirectiveException(String message) {
            super(message);
        }
    }
}
