/*
 * Applies a new progress report interval from the command and confirms it with an event. Prepare
 * does nothing, so the base class's prepare-on-handle path only records the command and later
 * drops it. Handle passes the interval in milliseconds to the progress reports handler. Only when
 * that call returns true does it send an interval-updated event, tagged with the command's event
 * id and the current playback state.
 */
package com.amazon.alexamediaplayer.processors.audioplayer;

import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.api.commands.audioplayer.UpdateProgressReportIntervalCommand;
import com.amazon.alexamediaplayer.api.communicator.IAudioPlayerCommunicator;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioProgressReportIntervalUpdatedEvent;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.ProgressReportsHandler;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PlaybackStateUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class UpdateProgressReportIntervalCommandProcessor extends RalphCapableCommandProcessor<UpdateProgressReportIntervalCommand> {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(UpdateProgressReportIntervalCommandProcessor.class);

    private final ProgressReportsHandler progressReportsHandler;
    private final IAudioPlayerCommunicator audioPlayerCommunicator;

    public UpdateProgressReportIntervalCommandProcessor(MainPlayer mainPlayer, ProgressReportsHandler progressReportsHandler, IAudioPlayerCommunicator audioPlayerCommunicator,
                                                        StateManager stateManager) {
        super(mainPlayer, LOGGER, stateManager);
        this.progressReportsHandler = progressReportsHandler;
        this.audioPlayerCommunicator = audioPlayerCommunicator;
    }

    @Override
    public void prepareUsingMainPlayer(UpdateProgressReportIntervalCommand ralphCapableCommand, MainPlayer mainPlayer) {
        // No-op
    }

    @Override
    public void handleUsingMainPlayer(UpdateProgressReportIntervalCommand progressReportIntervalCommand, MainPlayer mainPlayer) {
        // When the handler returns false, no event is sent and nothing else happens.
        if(progressReportsHandler.updateProgressReportInterval(progressReportIntervalCommand.getProgressReportIntervalInMilliseconds())) {
            // The playback state attached to the event is read from the state manager at send
            // time.
            audioPlayerCommunicator.sendEvent(AudioProgressReportIntervalUpdatedEvent.builder().build().setSegmentId(progressReportIntervalCommand.getEventId()), PlaybackStateUtil.get(stateManager));
        }
    }
}
