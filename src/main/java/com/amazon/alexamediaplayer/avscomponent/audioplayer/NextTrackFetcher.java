/*
 * Sends a PlaybackNearlyFinished event for the current track whenever a track enters PLAYING and
 * the main player has no queued streams or logical tracks. The constructor registers the fetcher
 * as a track-state listener. setMainPlayer must be called before the first PLAYING, otherwise the
 * check logs an error and sends nothing. Changes are ignored while the audio player is inactive or
 * the track info is a RalphAudioPlayerTrackInfo.
 */
package com.amazon.alexamediaplayer.avscomponent.audioplayer;

import android.text.TextUtils;

import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.api.communicator.IAudioPlayerCommunicator;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackNearlyFinishedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PlaybackStateUtil;
import com.amazon.alexamediaplayer.util.PriorityProvider;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class NextTrackFetcher extends AbstractAudioPlayerListener implements TrackStateChangeListener, PriorityProvider {
    private final static NiceLogger LOGGER = AMPLogger.loggerForClass(NextTrackFetcher.class);
    private final StateManager mStateManager;
    private final IAudioPlayerCommunicator mCommunicator;
    /**
     * Null until setMainPlayer is called. While it is null, fetchNextTrackIfQueueEmpty returns
     * without sending.
     */
    private MainPlayer mPlayer;

    public NextTrackFetcher(IAudioPlayerCommunicator capabilityCommunicator, StateManager stateManager) {
        mStateManager = stateManager;
        mCommunicator = capabilityCommunicator;
        mStateManager.addTrackStateChangeListener(this);
    }

    public void setMainPlayer(MainPlayer mainPlayer) {
        mPlayer = mainPlayer;
    }

    private void fetchNextTrack(StateBag stateBag) {
        // Nothing to fetch for when there is no current track
        if (stateBag.getTrackInfo() != null) {
            // The token sent in the event is this track id. For AudioPlayerTrackInfo that is the
            // stream's token.
            String trackId = stateBag.getTrackInfo().getTrackId();
            if (TextUtils.isEmpty(trackId)) {
                LOGGER.wtf("No current track id to fetch a new track for");
                return;
            }

            LOGGER.d("calling playback nearly finished for track id: " + trackId);
            // The playback state is built even when the communicator is null, in which case
            // nothing is sent.
            AudioPlayerPlaybackState playbackState = PlaybackStateUtil.get(mStateManager, stateBag.getTrackInfo());
            if (mCommunicator != null) {
                mCommunicator.sendEvent(AudioPlaybackNearlyFinishedEvent.builder().token(trackId).build(), playbackState);
            }
        }
    }

    private void fetchNextTrackIfQueueEmpty(StateBag stateBag) {
        if (mPlayer == null) {
            LOGGER.e("MainPlayer is null");
            return;
        }

        // Both queues must be empty. A single queued stream or logical track suppresses the
        // request.
        if (!mPlayer.hasQueuedStreams() && !mPlayer.hasQueuedLogicalTracks()) {
            // Need to fetch more tracks
            LOGGER.d("no enqueued streams. requesting the next track");
            fetchNextTrack(stateBag);
        }
    }

    @Override
    public void onTrackStateChange(TrackState playbackState, TrackState previousState, StateBag stateBag) {
        if (!isAudioPlayerActive(stateBag)) {
            LOGGER.v("AudioPlayer not active");
            return;
        }

        if (stateBag.getTrackInfo() instanceof RalphAudioPlayerTrackInfo) {
            LOGGER.v("Not sending PNF for RALPH tracks");
            return;
        }

        // Only PLAYING acts. Because it fires on every entry into PLAYING, a resume or the end of
        // a stutter with an empty queue sends another nearly-finished event for the same token.
        switch (playbackState) {
            case IDLE:
                break;
            case PLAYING:
                fetchNextTrackIfQueueEmpty(stateBag);
                break;
            default:
                LOGGER.d(String.format("Ignoring track state: %s", playbackState));
        }
    }

    @Override
    public int providePriority() {
        // The other listeners here return 5 and 7.
        return 6;
    }
}
