/*
 * Turns a WhaPlayCommand into a WhaTrackInfo and, during prepare, either sets it as the player's
 * track or enqueues it, depending on the play behavior. Each track is registered with the
 * WHALogicalTrackManager that WHALogicalTrackMap holds for its stream URI. handleCommand reuses
 * that preparation when the same command was the last one prepared, and otherwise prepares again.
 * It then starts playback for REPLACE_ALL, or for a queue behavior when the player has no track or
 * sits idle on the same content token. lastPreparedPlayCommand and cachedException carry state
 * from prepare to handle, so prepare must run first for the same command.
 */
package com.amazon.alexamediaplayer.processors.wholehomeaudio;

import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.PlayBehavior;
import com.amazon.alexamediaplayer.api.commands.wholehomeaudio.WhaPlayCommand;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AlexaErrorHandler;
import com.amazon.alexamediaplayer.exceptions.FetchException;
import com.amazon.alexamediaplayer.exceptions.ParseException;
import com.amazon.alexamediaplayer.metrics.Metrics;
import com.amazon.alexamediaplayer.metrics.ReplaceAllEventMetricsStopwatch;
import com.amazon.alexamediaplayer.playback.InternalPlayer;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.WHATrackInfoUtil;
import com.amazon.alexamediaplayer.wholehomeaudio.WHALogicalTrackManager;
import com.amazon.alexamediaplayer.wholehomeaudio.WHALogicalTrackMap;
import com.amazon.alexamediaplayer.wholehomeaudio.WhaTrackInfo;

/**
 * CommandProcessor for {@link WhaPlayCommand}. Handle commands related
 * to the audioplayer
 */
public class WhaPlayCommandProcessor implements CommandProcessor<WhaPlayCommand> {

    private static final String TAG = AMPLogger.tagForClass(WhaPlayCommandProcessor.class);

    private final MainPlayer player;
    private final AlexaErrorHandler errorHandler;

    // Used to store & retrieve the WhaPlayCommand prepared in the most recent prepare
    // call and avoid fetching the streams again in handleCommand
    private WhaPlayCommand lastPreparedPlayCommand;

    // Used to store an error thrown on fetching the stream during prepare, then send
    // it along to handleCommand
    private Exception cachedException;

    private final IMetricsRecorder metricsRecorder;

    public WhaPlayCommandProcessor(final MainPlayer player,
                                   final AlexaErrorHandler errorHandler,
                                   final IMetricsRecorder metricsRecorder) {
        this.player = player;
        this.errorHandler = errorHandler;
        this.metricsRecorder = metricsRecorder;
    }

    @Override
    public void prepareCommand(WhaPlayCommand playCommand) {
        try {
            Log.d(TAG, "preparing generic wha play command");
            // The processor is reused across commands, so a leftover exception from an earlier
            // prepare would otherwise make handleCommand stop playback and report a stale error.
            cachedException = null; // reset cached exception in case it is still set
            final PlayBehavior playBehavior = playCommand.getPlayBehavior();
            final TrackInfo trackInfo = whaCommandToTrackInfo(playCommand);;

            // Cluster info is attached before setNewTrack or queueTrack, so the track handed to
            // the player already carries it.
            if (playCommand.getClusterInfo() != null) {
                Log.d(TAG,"Setting cluster info on track");
                trackInfo.setClusterInfo(playCommand.getClusterInfo());
            }

            Log.i(TAG,"Prepare behavior is " + playBehavior);

            // No default branch: any other behavior prepares nothing, yet the command is still
            // recorded as prepared.
            switch (playBehavior) {
                case REPLACE_ALL:
                    setNewTrack(player, trackInfo);
                    break;
                case REPLACE_ENQUEUED:
                    queueTrack(player, trackInfo, true);
                    break;
                case ENQUEUE:
                    queueTrack(player, trackInfo, false);
                    break;
            }
        } catch (ParseException | InternalPlayer.MediaUnsupportedException | FetchException e) {
            cachedException = e;
        } finally {
            // The command is recorded even when preparation failed, so handleCommand sees a match
            // and reports cachedException instead of fetching again.
            lastPreparedPlayCommand = playCommand;
        }
    }

    @Override
    public void handleCommand(WhaPlayCommand playCommand) {
        final PlayBehavior playBehavior = playCommand.getPlayBehavior();
        // The stopwatch starts before any re-prepare below, so its measurement includes
        // preparation done here.
        if (playBehavior == PlayBehavior.REPLACE_ALL) {
            ReplaceAllEventMetricsStopwatch.getStopwatch().startTimer();
        }
        // After a completed handleCommand, lastPreparedPlayCommand is null, so a second handle of
        // the same command always prepares again.
        if (!playCommand.equals(lastPreparedPlayCommand)) {
            // Should execute prepare if it hasn't been called already or was called
            // with a different play command most recently
            Log.e(TAG,"Last prepared command is not equal the command being"
                    + "passed to be handled and played");
            prepareCommand(playCommand);
        }

        Log.d(TAG,"executing play command");

        try {
            if (cachedException == null) {
                // The streams were able to be fetched without exceptions. Start playing
                Log.i(TAG, "Stream preparation went smoothly");

                switch (playBehavior) {
                    case REPLACE_ALL:
                        // Restart the timer for REPLACE_ALL behavior.
                        Log.d(TAG,"playBehavior is REPLACE_ALL. Starting playback...");
                        metricsRecorder.cancelAndRestartTimer(Metrics.AMPMetric.HANDLE_PLAY_COMMAND_TO_PLAYING);
                        player.play();
                        return;
                    case REPLACE_ENQUEUED:
                    // Both queue behaviors share this check, and if it fails they fall out of the
                    // switch to the log below. Example: the player is IDLE on track "A" and the
                    // command's content token is "A", so playback starts; if the token is "B" or
                    // the state is not IDLE, nothing plays.
                    case ENQUEUE:
                        // NO OP with regular queue behavior. If there is no track, or the player is idle on this track, start playback.
                        if (player.getTrackInfo() == null || (player.getTrackInfo().getTrackState() == TrackState.IDLE
                            && playCommand.getContentToken().equals(player.getTrackInfo().getTrackId()))) {
                            Log.d(TAG,"playBehavior is " + playBehavior + ", but idle state. Starting playback...");
                            player.play();
                            return;
                        }
                }

                // return without starting playback
                Log.d(TAG, String.format("playBehavior is [%s]. Not starting playback", playBehavior));
            } else {
                Log.i(TAG,"Stream preparation has encountered an exception");
                // The player is stopped before reporting. The error carries a track rebuilt from
                // the command because preparation may have failed before any track reached the
                // player.
                player.stop();
                errorHandler.notifyError(cachedException, cachedException.getMessage(), whaCommandToTrackInfo(playCommand));
            }
        } catch (FetchException e) {
            errorHandler.notifyError(e, e.getMessage(), e.getTrackInfo());
        } finally {
            // done handling/playing command, clear out the most recently prepared command
            Log.i(TAG, "done handling command. clearing out last prepared command");
            // Runs on every path, including the early returns after play().
            lastPreparedPlayCommand = null;
        }
    }

    private void setNewTrack(final MainPlayer player, final TrackInfo trackInfo)
            throws FetchException, InternalPlayer.MediaUnsupportedException, ParseException {
        // Replacing the track also drops logical tracks queued behind it. The manager is then
        // marked as queued, so a later ENQUEUE for the same URI adds no second physical track.
        player.setTrack(trackInfo);
        // Clear out all logicalTracks from queue when setting another track in REPLACE_ALL
        WHALogicalTrackMap.clearEnqueuedLogicalTracks(trackInfo);
        final WHALogicalTrackManager trackManager = getWHALogicalTrackManagerFromTrack(trackInfo);
        trackManager.setMainPlayer(player);
        trackManager.setStreamAddedToQueue(true);
    }

    private void queueTrack(final MainPlayer player, final TrackInfo trackInfo,
                              final boolean replace) throws FetchException, InternalPlayer.MediaUnsupportedException, ParseException {
        // An empty player with an empty queue is handled like REPLACE_ALL. With replace set, the
        // player's queue and the logical tracks queued after the current track are cleared first.
        if (player.getTrackInfo() == null && !player.hasQueuedStreams()) {
            // If there is no track/queue, start playing it immediately
            setNewTrack(player, trackInfo);
        } else {
            if (replace) {
                player.clearEnqueued();
                // Clear out all logicalTracks from queue when replacing the enqueue
                WHALogicalTrackMap.clearEnqueuedLogicalTracks(player.getTrackInfo());
            }
            final WHALogicalTrackManager trackManager = getWHALogicalTrackManagerFromTrack(trackInfo);
            // Several logical tracks can share one stream URI. Only the first one enqueues a
            // physical track; later ones are only registered on the manager by
            // getWHALogicalTrackManagerFromTrack.
            if (!trackManager.isStreamAddedToQueue()) {
                player.enqueueNext(trackInfo);
                trackManager.setMainPlayer(player);
                trackManager.setStreamAddedToQueue(true);
            } else {
                Log.i(TAG,"Did not queue physical track, WHA track is already queued for the stream");
            }
        }
    }

    /**
     * Looks up the manager by the track's URI and, as a side effect, stores the track under its
     * content token. A missing manager becomes a ParseException, which prepareCommand caches for
     * handleCommand.
     */
    private WHALogicalTrackManager getWHALogicalTrackManagerFromTrack(TrackInfo trackInfo) throws ParseException {
        String url = WHATrackInfoUtil.getTrackUri(trackInfo);
        String contentToken = trackInfo.getTrackId();
        final WHALogicalTrackManager trackManager = WHALogicalTrackMap.getWhaLogicalTrackManager(url);
        if (trackManager == null) {
            throw new ParseException("Unable to retrieve WHALogicalTrackManager with URL: " + url, trackInfo);
        }
        trackManager.setLogicalTrackInfo(contentToken, trackInfo);
        return trackManager;
    }

    /**
     * Builds a new WhaTrackInfo on each call. handleCommand calls it again when reporting errors,
     * so that report does not reuse the prepared instance.
     */
    private static TrackInfo whaCommandToTrackInfo(final WhaPlayCommand playCommand) {
        return new WhaTrackInfo(
                    playCommand.getUri(),
                    playCommand.getContentToken(),
                    playCommand.getSessionId(),
                    playCommand.getClientId(),
                    playCommand.getOffsetInMs(),
                    playCommand.getPlayBehavior(),
                    playCommand.getInterruptedBehavior(),
                    playCommand.getDeviceInterface(),
                    playCommand.getContentFocusBehavior()
            );
    }
}
