package com.amazon.alexamediaplayer.processors.audioplayer;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.Properties;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.api.commands.ICommandIncludesDirectiveInfo;
import com.amazon.alexamediaplayer.api.commands.audioplayer.PlayCommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.PlayBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioItem;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.Stream;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AlexaErrorHandler;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.exceptions.FetchException;
import com.amazon.alexamediaplayer.exceptions.InvalidCommandException;
import com.amazon.alexamediaplayer.exceptions.ParseException;
import com.amazon.alexamediaplayer.exceptions.TrackInfoException;
import com.amazon.alexamediaplayer.metrics.Metrics;
import com.amazon.alexamediaplayer.metrics.ReplaceAllEventMetricsStopwatch;
import com.amazon.alexamediaplayer.playback.InternalPlayer;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.playback.TypedStream;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioPlaybackDelegate;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.AudioPlayerTrackInfoUtil;
import com.amazon.alexamediaplayer.wholehomeaudio.WHALogicalTrackManager;
import com.amazon.alexamediaplayer.wholehomeaudio.WHALogicalTrackMap;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the player queue from a play command's streams during prepare, then starts playback
 * during handle when the play behavior calls for it.
 */
public class PlayCommandProcessor extends RalphCapableCommandProcessor<PlayCommand> {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(PlayCommandProcessor.class);

    private final AlexaErrorHandler errorHandler;
    private final IMetricsRecorder metricsRecorder;
    /**
     * Carries each command's prepare failure over to its handle, keyed like the prepared commands;
     * no entry means that command's prepare succeeded.
     */
    private final Map<ICommandIncludesDirectiveInfo.DirectiveInfo, Exception> cachedExceptions = new HashMap<>();

    private boolean ralphAllowed = true;

    public PlayCommandProcessor(
            final MainPlayer mainPlayer,
            final StateManager stateManager,
            final AlexaErrorHandler errorHandler,
            final IMetricsRecorder metricsRecorder) {
        super(mainPlayer, LOGGER, stateManager);
        this.errorHandler = errorHandler;
        this.metricsRecorder = metricsRecorder;

        // Setting the property to LEGACY turns Ralph off for every play command this processor
        // sees.
        if ("LEGACY".equals(Properties.getProperty("persist.amp.ralph.enabled", null))) {
            ralphAllowed = false;
        }
    }

    @Override
    protected boolean shouldUseRalph(PlayCommand command) {
        // Cluster info is checked first, so whole home audio commands skip Ralph even when it is
        // allowed.
        if (command.getClusterInfo() != null) {
            // Commands with cluster info never use Ralph
            return false;
        }

        return ralphAllowed;
    }

    @Override
    protected void prePrepare(PlayCommand command, MainPlayer mainPlayer) {
        LOGGER.i("prePrepare is called");
    }

    @Override
    protected void prepareUsingMainPlayer(final PlayCommand playCommand, final MainPlayer mainPlayer) {
        final AudioItem audioItem = playCommand.getAudioItem();
        // A missing item, a null stream list and an empty stream list are all rejected here, which
        // lets the rest of the method read stream 0 freely.
        if (audioItem == null || audioItem.getStreams() == null || audioItem.getStreams().size() == 0) {
            errorHandler.notifyError(new InvalidCommandException(), "No streams provided in media object", null);
            // The error is reported now, and the cached exception makes handle stop the player
            // instead of playing.
            cachedExceptions.put(playCommand.getDirectiveInfo(), new Exception("No streams provided in media object"));
            return;
        }

        LOGGER.i("preparing play command %s", playCommand.getAudioItem().getStreams().get(0).getToken());
        // Reset only after validation, so a failure from an earlier prepare of this command does
        // not leak into this one.
        cachedExceptions.remove(playCommand.getDirectiveInfo());
        final PlayBehavior playBehavior = playCommand.getPlayBehavior();

        TypedStream stream =
                new TypedStream(
                        audioItem,
                        audioItem.getStreams().get(0),
                        metricsRecorder,
                        playCommand.getNormalizationLevel(),
                        playCommand.getSegmentId());
        stream.initialize();
        TrackInfo trackInfo = new AudioPlayerTrackInfo(stream);

        try {
            // Cluster info is set before the track is placed, because the whole home audio lookup
            // in setNewTrack and queueTrack reads it from the track.
            if (playCommand.getClusterInfo() != null) trackInfo.setClusterInfo(playCommand.getClusterInfo());

            LOGGER.i("Prepare behavior is %s", playBehavior);
            /*
             The first track in the queue is to be played now
             If this play behavior is REPLACE_ALL clear the
             queue and play this track now. Otherwise, add it
             as the next track
             */
            switch (playBehavior) {
                case REPLACE_ALL:
                    setNewTrack(mainPlayer, trackInfo);
                    break;
                case REPLACE_ENQUEUED:
                    /*
                    If this is a ReplaceEnqueued command,
                    we want to clear all tracks on the queue
                    and not current trackInfo and then
                    replace the state with the current
                    trackInfo queue
                    */
                    queueTrack(mainPlayer, trackInfo, true);
                    break;
                case ENQUEUE:
                    queueTrack(mainPlayer, trackInfo, false);
                    break;
            }

            /*
             All the rest of the tracks in the queue are to
             be enqueued onto the player
             */
            for (int streamIndex = 1; streamIndex < audioItem.getStreams().size(); streamIndex++) {
                TypedStream trackStream =
                        new TypedStream(
                                audioItem,
                                audioItem.getStreams().get(streamIndex),
                                metricsRecorder,
                                playCommand.getNormalizationLevel(),
                                playCommand.getSegmentId());
                trackStream.initialize();
                TrackInfo nextTrackInfo = new AudioPlayerTrackInfo(trackStream);
                mainPlayer.enqueueNext(nextTrackInfo);
            }
        } catch (ParseException
                 | InternalPlayer.MediaUnsupportedException
                 | FetchException e) {
            // Only these failures are cached for handle; any other exception propagates out of
            // prepare.
            cachedExceptions.put(playCommand.getDirectiveInfo(), e);
        }
    }

    @Override
    protected void preHandle(PlayCommand command, MainPlayer mainPlayer) {
        // The stopwatch starts before handleCommand falls back to preparing, so its time covers a
        // late prepare as well.
        if (command.getPlayBehavior() == PlayBehavior.REPLACE_ALL) ReplaceAllEventMetricsStopwatch.getStopwatch().startTimer();
    }

    @Override
    protected void handleUsingMainPlayer(final PlayCommand playCommand, final MainPlayer mainPlayer) {
        // Nothing is played when this command's prepare failed; the player is stopped and the
        // failure reported once.
        final Exception cachedException = cachedExceptions.remove(playCommand.getDirectiveInfo());
        if (cachedException != null) {
            LOGGER.i("Stream preparation has encountered an exception");
            mainPlayer.stop();
            if (cachedException instanceof TrackInfoException) {
                errorHandler.notifyError((TrackInfoException) cachedException);
            } else {
                errorHandler.emitUPF(playCommand.getSegmentId(), "preparePlayCommandFailed", null);
            }
            return;
        }

        LOGGER.i("Stream preparation went smoothly");
        LOGGER.i("Executing play command for %s", playCommand.getAudioItem().getStreams().get(0).getToken());

        final PlayBehavior playBehavior = playCommand.getPlayBehavior();
        try {
            switch (playBehavior) {
                case REPLACE_ALL:
                    LOGGER.d("playBehavior is REPLACE_ALL. Starting playback...");
                    metricsRecorder.cancelAndRestartTimer(Metrics.AMPMetric.HANDLE_PLAY_COMMAND_TO_PLAYING);
                    mainPlayer.play();
                    break;
                case REPLACE_ENQUEUED:
                case ENQUEUE:
                    // Start playback when no track is loaded, or when this command's first track is loaded but idle
                    if (mainPlayer.getTrackInfo() == null || (mainPlayer.getTrackInfo().getTrackState() == TrackState.IDLE
                            && playCommand.getAudioItem().getStreams().get(0).getToken().equals(mainPlayer.getTrackInfo().getTrackId()))) {
                        LOGGER.d("playBehavior is %s, but idle state. Starting playback...", playBehavior);
                        mainPlayer.play();
                        break;
                    }
                // REPLACE_ENQUEUED and ENQUEUE fall through to here when playback is already
                // underway.
                default:
                    LOGGER.d("playBehavior is [%s]. Not starting playback", playBehavior);
                    break;
            }
        } catch (FetchException e) {
            errorHandler.notifyError(e);
        }
    }

    @Override
    void clearCache() {
        // The cached exceptions are cleared along with the prepared commands, so a cleared queue
        // does not also leave a stale failure behind.
        super.clearCache();
        this.cachedExceptions.clear();
    }

    // Private methods.
    private void setNewTrack(MainPlayer mainPlayer, TrackInfo trackInfo) throws FetchException, InternalPlayer.MediaUnsupportedException, ParseException {
        mainPlayer.setTrack(trackInfo);
        WHALogicalTrackManager whaManager = getWHALogicalTrackManagerFromTrack(trackInfo);

        // Only keep track of streams for whole home audio
        if (whaManager != null && WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(trackInfo)) {
            whaManager.setMainPlayer(mainPlayer);
            whaManager.setStreamAddedToQueue(true);
        }
    }

    private void queueTrack(MainPlayer mainPlayer, TrackInfo trackInfo, boolean clearQueue) throws FetchException, InternalPlayer.MediaUnsupportedException, ParseException {
        // With neither a current track nor queued streams there is nothing to queue behind, so the
        // track becomes the current one.
        if (mainPlayer.getTrackInfo() == null && !mainPlayer.hasQueuedStreams()) {
            setNewTrack(mainPlayer, trackInfo);
        } else {
            if (clearQueue) {
                mainPlayer.clearEnqueued();
                // The player queue is cleared before the logical map so that both drop the same
                // set of tracks.
                WHALogicalTrackMap.clearEnqueuedLogicalTracks(mainPlayer.getTrackInfo());
            }

            WHALogicalTrackManager whaManager = getWHALogicalTrackManagerFromTrack(trackInfo);
            // If WHA is enabled, prevent physical tracks from queueing up when they are already queued and ready to play.
            if (whaManager != null && whaManager.isStreamAddedToQueue()) {
                LOGGER.i("Did not queue physical track, WHA track is already queued for the stream.");
            } else {
                mainPlayer.enqueueNext(trackInfo);
                if (whaManager != null) {
                    whaManager.setMainPlayer(mainPlayer);
                    whaManager.setStreamAddedToQueue(true);
                }
            }
        }
    }

    /**
     * Gets the WHALogicalTrackManager registered for the track URL of the specified TrackInfo
     * and links the track metadata to it.
     * If the TrackInfo is not a whole home audio track, it returns null.
     *
     * @param trackInfo the track to look up
     * @return the matching WHALogicalTrackManager, or null for non whole home audio tracks
     * @throws ParseException if no WHALogicalTrackManager is registered for a whole home audio track
     */
    private WHALogicalTrackManager getWHALogicalTrackManagerFromTrack(TrackInfo trackInfo) throws ParseException {
        String url = AudioPlayerTrackInfoUtil.getTrackUrl(trackInfo);
        WHALogicalTrackManager whaManager = null;
        if (WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(trackInfo)) {
            String trackId = trackInfo.getTrackId();
            whaManager = WHALogicalTrackMap.getWhaLogicalTrackManager(url);

            if (whaManager == null) {
                throw new ParseException("Unable to retrieve WHALogicalTrackManager with URL: " + url, trackInfo);
            } else {
                whaManager.setLogicalTrackInfo(trackId, trackInfo);
            }
        }

        return whaManager;
    }
}
