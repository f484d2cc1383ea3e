package com.amazon.alexamediaplayer.processors;

import com.amazon.alexamediaplayer.api.commands.ICommand;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up the {@link CommandProcessor} registered for a command's class. A command whose own
 * class has no processor is served by the processor of its nearest registered superclass.
 */
public class CommandProcessorRegistry {
    private final Map<Class<?>, CommandProcessor<?>> mProcessors = new ConcurrentHashMap<>();

    public <T extends ICommand> void register(Class<T> commandClass, CommandProcessor<? super T> processor) {
        // A later registration for the same class replaces the earlier one. The map takes no null
        // class or processor.
        mProcessors.put(commandClass, processor);
    }

    /**
     * @return the processor for this command, or null when none is registered
     */
    @SuppressWarnings("unchecked")
    public <T extends ICommand> CommandProcessor<T> get(T command) {
        if (command == null) {
            return null;
        }
        // Only superclasses are walked, not interfaces. The command's own class wins over any
        // superclass.
        for (Class<?> type = command.getClass(); type != null; type = type.getSuperclass()) {
            final CommandProcessor<?> processor = mProcessors.get(type);
            if (processor != null) {
                return (CommandProcessor<T>) processor;
            }
        }
        return null;
    }
}
