/*
 * Applies a clear-queue command to the main player in the base class's prepare-then-handle order.
 * Prepare either stops the player or drops only its enqueued tracks. postPrepare then empties the
 * shared PlayCommandProcessor's prepared commands and stored prepare failures. Handle reports the
 * cleared queue along with the current playback state. Each of these steps first checks that the
 * command's cluster id, or null when it carries no cluster info, matches the whole home audio
 * state of the loaded track, and does nothing otherwise.
 */
package com.amazon.alexamediaplayer.processors.audioplayer;

import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.commands.audioplayer.ClearQueueCommand;
import com.amazon.alexamediaplayer.api.communicator.IAudioPlayerCommunicator;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackQueueClearedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.processors.CommandProcessorsUtil;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PlaybackStateUtil;
import com.amazon.alexamediaplayer.wholehomeaudio.WHALogicalTrackMap;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class ClearQueueCommandProcessor extends RalphCapableCommandProcessor<ClearQueueCommand> {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(ClearQueueCommandProcessor.class);

    private final IAudioPlayerCommunicator audioPlayerCommunicator;
    private final PlayCommandProcessor playCommandProcessor;

    public ClearQueueCommandProcessor(MainPlayer mainPlayer, IAudioPlayerCommunicator audioPlayerCommunicator,
                                      PlayCommandProcessor playCommandProcessor, StateManager stateManager) {
        super(mainPlayer, LOGGER, stateManager);
        this.audioPlayerCommunicator = audioPlayerCommunicator;
        this.playCommandProcessor = playCommandProcessor;
    }

    @Override
    public void prepareUsingMainPlayer(ClearQueueCommand clearQueueCommand, MainPlayer mainPlayer) {
        // The same check repeats in prepare, postPrepare and handle because the base class calls
        // each of them separately; a mismatch skips only the step it guards.
        if (!canProcessCommand(clearQueueCommand, mainPlayer.getTrackInfo())) return;
        LOGGER.i("Preparing ClearQueue command with behavior " + clearQueueCommand.getClearBehavior());

        switch (clearQueueCommand.getClearBehavior()) {
            case CLEAR_ALL:
                mainPlayer.stop();
                break;
            case CLEAR_ENQUEUED:
                // The logical whole home audio tracks are cleared against the current track info
                // before the player drops its enqueued tracks.
                WHALogicalTrackMap.clearEnqueuedLogicalTracks(mainPlayer.getTrackInfo());
                mainPlayer.clearEnqueued();
                break;
            default:
                // Any behavior other than the two handled here leaves the player untouched and is
                // only logged.
                LOGGER.wtf("Unexpected clear behavior: " + clearQueueCommand.getClearBehavior());
                break;
        }
    }

    @Override
    protected void handleUsingMainPlayer(ClearQueueCommand command, MainPlayer mainPlayer) {
        if (!canProcessCommand(command, mainPlayer.getTrackInfo())) return;
        notifyPlaybackClearQueued(command);
    }

    @Override
    protected void postPrepare(ClearQueueCommand command, MainPlayer mainPlayer) {
        if (!canProcessCommand(command, mainPlayer.getTrackInfo())) return;
        // Let PlayCommandProcessor discard its prepared commands.
        playCommandProcessor.clearCache();
    }

    /**
     * Without cluster info the request id stays null, so the match is decided for a null id
     * against the given track info.
     */
    private boolean canProcessCommand(ClearQueueCommand clearQueueCommand, TrackInfo trackInfo) {
        String requestId = null;
        if (clearQueueCommand.getClusterInfo() != null) {
            requestId = clearQueueCommand.getClusterInfo().getClusterId();
        }
        return CommandProcessorsUtil.matchesWHAState(requestId, trackInfo);
    }

    /**
     * The event's segment id comes from the command's event id, and the playback state is read
     * when the event is sent, not when the command was prepared.
     */
    private void notifyPlaybackClearQueued(final ClearQueueCommand command) {
        LOGGER.d("sending playback notifyPlaybackClearQueued");

        // Get the current playback state
        AudioPlayerPlaybackState state = PlaybackStateUtil.get(stateManager);
        // Send an event, with the current state tacked on
        audioPlayerCommunicator.sendEvent(
                AudioPlaybackQueueClearedEvent.builder().build().setSegmentId(command.getEventId()), state);

    }
}
