package com.amazon.alexamediaplayer.api.commands;

/**
 * A command for the player, handled by the processor registered for its class.
 */
public interface ICommand {

    /**
     * @return the name of the command, its simple class name (e.g. "StopCommand")
     */
    default String getCommandName() {
        // Two commands with the same simple name in different packages get the same name.
        return getClass().getSimpleName();
    }
}
