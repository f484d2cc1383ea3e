package com.amazon.alexamediaplayer.processors;

import com.amazon.alexamediaplayer.api.commands.ICommand;

/**
 * Carries out one type of command on the player thread. A command may be prepared ahead of being
 * handled; handling a command that was not prepared prepares it first where that matters.
 */
public interface CommandProcessor<T extends ICommand> {
    void prepareCommand(T command);

    /**
     * Must cope with a command whose prepareCommand was never called.
     */
    void handleCommand(T command);
}
