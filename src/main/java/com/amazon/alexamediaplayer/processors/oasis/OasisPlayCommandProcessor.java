/*
 * Plays a track described by a play command on the main player in two phases. prepareCommand
 * builds track info from the command's file path, track id and offset, hands it to the player and
 * remembers the command. handleCommand plays the track, re-preparing first when the command
 * differs from the remembered one, and always forgets the remembered command afterwards. The
 * remembered command is the only state shared between the two calls.
 */
package com.amazon.alexamediaplayer.processors.oasis;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.PlayBehavior;
import com.amazon.alexamediaplayer.api.commands.oasis.OasisPlayCommand;
import com.amazon.alexamediaplayer.exceptions.FetchException;
import com.amazon.alexamediaplayer.exceptions.ParseException;
import com.amazon.alexamediaplayer.metrics.Metrics;
import com.amazon.alexamediaplayer.metrics.ReplaceAllEventMetricsStopwatch;
import com.amazon.alexamediaplayer.oasis.OasisTrackInfo;
import com.amazon.alexamediaplayer.playback.InternalPlayer;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class OasisPlayCommandProcessor implements CommandProcessor<OasisPlayCommand> {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(OasisPlayCommandProcessor.class);
    private final MainPlayer player;

    /**
     * Used to restart the timer that runs from handling a play command until playback.
     */
    private final IMetricsRecorder metricsRecorder;
    /**
     * The command passed to the last prepareCommand that prepared successfully.
     * handleCommand compares against it and clears it afterwards.
     */
    private OasisPlayCommand lastPreparedPlayCommand;

    @Override
    public void prepareCommand(OasisPlayCommand playCommand) {
        try {
            LOGGER.i("[OASIS] Preparing oasis play command");
            TrackInfo trackInfo = oasisComandToTrackInfo(playCommand);
            player.setTrack(trackInfo);
            lastPreparedPlayCommand = playCommand;

        } catch (ParseException | InternalPlayer.MediaUnsupportedException | FetchException e) {
            LOGGER.e("Exception Encountered preparing Oasis Play Command: ", e);
            // The command is not recorded when preparing it failed, so a handle call with an
            // equal command will prepare it again.
            lastPreparedPlayCommand = null;
        }
    }


    @Override
    public void handleCommand(OasisPlayCommand command) {
            command.getPlayBehavior();
        // REPLACE_ALL commands start the shared replace-all stopwatch before any preparation work.
        if (command.getPlayBehavior() == PlayBehavior.REPLACE_ALL) {
            ReplaceAllEventMetricsStopwatch.getStopwatch().startTimer();
        }

        // equals against a null recorded command returns false, so a handle call with no
        // successful prepare before it always prepares here; if that prepare fails, play is still
        // attempted below.
        if (!command.equals(lastPreparedPlayCommand)) {
            LOGGER.e("[OASIS] Last prepared command is not equal to the command being passed to be handled and played");
            prepareCommand(command);
        }

        LOGGER.i("[OASIS] executing play command");
        try {
            // The timer is cancelled and restarted so each play is timed from this point, not from
            // an earlier handled command.
            metricsRecorder.cancelAndRestartTimer(Metrics.AMPMetric.HANDLE_PLAY_COMMAND_TO_PLAYING);
            player.play();
        } catch (FetchException e) {
            LOGGER.e("Error handling OASIS command: ", e);
        } finally {
            LOGGER.i("[OASIS] done handling command. clearing out last prepared command");
            // Clearing in finally means a later handle call always prepares again, even for an
            // equal command and even when play threw.
            lastPreparedPlayCommand = null;
        }
    }

    public OasisPlayCommandProcessor(MainPlayer player, IMetricsRecorder metricsRecorder) {
        this.player = player;
        this.metricsRecorder = metricsRecorder;
    }

    private TrackInfo oasisComandToTrackInfo(OasisPlayCommand command) {
        // Wraps the file path, the track id and the offset in ms into the track info the player
        // takes.
        return new OasisTrackInfo(command.getFilePath(), command.getTrackId(), command.getOffsetInMs());
    }
}
