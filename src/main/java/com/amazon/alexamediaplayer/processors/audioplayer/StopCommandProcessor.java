/*
 * Handles a stop command by pausing the main player and does no prepare work. The pause happens
 * only when the command's cluster id, or null without cluster info, matches the whole home audio
 * state of the loaded track. Otherwise the command has no effect.
 */
package com.amazon.alexamediaplayer.processors.audioplayer;

import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.api.commands.audioplayer.StopCommand;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.processors.CommandProcessorsUtil;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class StopCommandProcessor extends RalphCapableCommandProcessor<StopCommand> {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(StopCommandProcessor.class);

    public StopCommandProcessor(
            final MainPlayer mainPlayer,
            final StateManager stateManager) {
        super(mainPlayer, LOGGER, stateManager);
    }

    @Override
    protected void prepareUsingMainPlayer(StopCommand ralphCapableCommand, MainPlayer mainPlayer) {
        // No-op
    }

    @Override
    protected void handleUsingMainPlayer(StopCommand stopCommand, MainPlayer mainPlayer) {
        String requestId = null;
        if (stopCommand.getClusterInfo() != null) {
            requestId = stopCommand.getClusterInfo().getClusterId();
        }
        // On a mismatch playback keeps running, and nothing is logged or sent.
        if (CommandProcessorsUtil.matchesWHAState(requestId, mainPlayer.getTrackInfo())) {
            mainPlayer.pause(false);
        }
    }
}
