/*
 * Base for audio player command processors that split each command into a prepare phase and a
 * handle phase against one main player, and that remember which commands were prepared.
 * prepareCommand runs prePrepare, prepareUsingMainPlayer and postPrepare, then records the command
 * under its directive info. handleCommand runs preHandle, prepares the command itself if no record
 * exists, then runs handleUsingMainPlayer and postHandle, and finally drops the record. Subclasses
 * supply the two abstract steps and may override the empty hooks.
 */
package com.amazon.alexamediaplayer.processors.audioplayer;

import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.api.commands.ICommandCanBeHandledByRalph;
import com.amazon.alexamediaplayer.api.commands.ICommandIncludesDirectiveInfo;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.RalphAudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;

/**
 * Lombok builds the constructor from the final fields that have no initializer, in declared order.
 * That gives the (mainPlayer, logger, stateManager) order subclasses pass to super, so reordering
 * these fields changes the constructor signature.
 */
@RequiredArgsConstructor
public abstract class RalphCapableCommandProcessor<T extends ICommandCanBeHandledByRalph> implements CommandProcessor<T> {
    /**
     * Upper bound on recorded prepared commands, enforced by the map's eviction rule below.
     */
    private static final int MAX_PREPARED_COMMANDS = 30;

    private final MainPlayer mainPlayer;
    private final NiceLogger logger;
    protected final StateManager stateManager;

    private final Map<ICommandIncludesDirectiveInfo.DirectiveInfo, T> payloadToPreparedCommandMap =
            new LinkedHashMap<ICommandIncludesDirectiveInfo.DirectiveInfo, T>() {
                @Override
                protected boolean removeEldestEntry(final Map.Entry eldest) {
                    // The map keeps insertion order, so the put that makes the size 31 evicts the
                    // earliest recorded command. Handling that command later runs its prepare
                    // again, because isPrepared then returns false.
                    return size() > MAX_PREPARED_COMMANDS;
                }
            };

    @Override
    public void prepareCommand(T ralphCapableCommand) {
        prePrepare(ralphCapableCommand, mainPlayer);
        logger.i(
                "Preparing command %s.%s",
                ralphCapableCommand.getDirectiveInfo().getNamespace(), ralphCapableCommand.getDirectiveInfo().getName());
        prepareUsingMainPlayer(ralphCapableCommand, mainPlayer);
        postPrepare(ralphCapableCommand, mainPlayer);

        // The command is recorded only after postPrepare returns, so a prepare step that throws
        // leaves the command unrecorded.
        payloadToPreparedCommandMap.put(ralphCapableCommand.getDirectiveInfo(), ralphCapableCommand);
    }

    @Override
    public void handleCommand(T ralphCapableCommand) {
        preHandle(ralphCapableCommand, mainPlayer);
        // For an unprepared command, prepareCommand runs here and records it; preHandle has
        // already run before that prepare.
        if (!isPrepared(ralphCapableCommand)) {
            logger.d("%s.%s command not previously prepared", ralphCapableCommand.getDirectiveInfo().getNamespace(), ralphCapableCommand.getDirectiveInfo().getName());
            prepareCommand(ralphCapableCommand);
        } else {
            logger.d("%s.%s command was already prepared - nice!", ralphCapableCommand.getDirectiveInfo().getNamespace(), ralphCapableCommand.getDirectiveInfo().getName());
        }

        logger.i(
                "Handling command %s.%s",
                ralphCapableCommand.getDirectiveInfo().getNamespace(), ralphCapableCommand.getDirectiveInfo().getName());
        handleUsingMainPlayer(ralphCapableCommand, mainPlayer);
        postHandle(ralphCapableCommand, mainPlayer);

        logger.d("Finished handleCommand. Removing from prepared commands cache: %s", ralphCapableCommand.toString());
        // Once the record is removed, handling the same directive info again runs its prepare
        // again.
        payloadToPreparedCommandMap.remove(ralphCapableCommand.getDirectiveInfo());
    }

    /**
     * Decides whether AMP should use Ralph to handle commands for this processor.
     * <p>
     * Override to enable / disable Ralph during development of a new Command Processor
     *
     * @param command Command
     * @return true if Ralph should be used
     */
    protected boolean shouldUseRalph(T command) {
        return stateManager.getTrackInfo() instanceof RalphAudioPlayerTrackInfo;
    }

    protected void prePrepare(T ralphCapableCommand, MainPlayer mainPlayer) {}

    protected void postPrepare(T ralphCapableCommand, MainPlayer mainPlayer) {}

    protected void preHandle(T ralphCapableCommand, MainPlayer mainPlayer) {}

    protected void postHandle(T ralphCapableCommand, MainPlayer mainPlayer) {}


    protected abstract void prepareUsingMainPlayer(T ralphCapableCommand, MainPlayer mainPlayer);


    protected abstract void handleUsingMainPlayer(T ralphCapableCommand, MainPlayer mainPlayer);

    /**
     * Package-private so processors in this package can drop every prepared record; the next
     * handle of any command then prepares it again.
     */
    void clearCache() {
        payloadToPreparedCommandMap.clear();
    }

    boolean isPrepared(T ralphCapableCommand) {
        return payloadToPreparedCommandMap.containsKey(ralphCapableCommand.getDirectiveInfo());
    }
}
