/*
 * On each playback progress tick, this code writes the new position onto the player's current
 * TrackInfo. Then, only while the player is in an active state, it pushes a freshly built playback
 * state to the communicator registered for that track. TrackInfo is the key into two registries:
 * one supplies the PlaybackStateProvider that builds the state, the other supplies the
 * communicator that receives it. The position log line goes through a rate-limited logger so
 * frequent ticks do not flood the log, while the skip message is logged unfiltered.
 */
package com.amazon.alexamediaplayer;

import com.amazon.alexamediaplayer.api.communicator.IPlaybackStateChangedCommunicator;
import com.amazon.alexamediaplayer.api.playback.PlaybackStateProvider;
import com.amazon.alexamediaplayer.avscomponent.common.CommonRegistry;
import com.amazon.alexamediaplayer.playback.ProgressListener;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.LogWritable;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.androidlogutil.nicelogger.filters.FixedIntervalLogFilter;

import java.util.concurrent.TimeUnit;

class CommunicatorPostStateChangedProgressListener implements ProgressListener {
    private static final NiceLogger UNFILTERED_LOG = AMPLogger.loggerForClass(CommunicatorPostStateChangedProgressListener.class);

    private final CommonRegistry<TrackInfo, PlaybackStateProvider> mPlaybackStateProviderRegistry;
    private final CommonRegistry<TrackInfo, IPlaybackStateChangedCommunicator> mCommunicatorRegistry;
    private final LogWritable filteredLogger;
    private AlexaMediaPlayer mAlexaMediaPlayer;

    CommunicatorPostStateChangedProgressListener(AlexaMediaPlayer alexaMediaPlayer,
                                                 CommonRegistry<TrackInfo, PlaybackStateProvider> playbackStateProviderRegistry,
                                                 CommonRegistry<TrackInfo, IPlaybackStateChangedCommunicator> communicatorRegistry,
                                                 long reportingDelayInMilliseconds) {
        mPlaybackStateProviderRegistry = playbackStateProviderRegistry;
        mCommunicatorRegistry = communicatorRegistry;
        mAlexaMediaPlayer = alexaMediaPlayer;
        // The filter rate is how many reports fit into five seconds, truncated to an int: a 1000
        // ms reporting delay gives 5000 / 1000 = 5, and a 2000 ms delay gives 2.5, truncated to 2.
        final int milliseconds_in_seconds = (int) TimeUnit.SECONDS.toMillis(5);
        int filterRate = (int) (milliseconds_in_seconds /(double) reportingDelayInMilliseconds);
        filteredLogger = AMPLogger.loggerForClass(CommunicatorPostStateChangedProgressListener.class).withFilter(new FixedIntervalLogFilter(filterRate));
    }

    @Override
    public void onProgressUpdate(long position) {
        TrackInfo trackInfo = mAlexaMediaPlayer.getTrackInfo();
        // With no track loaded there is nothing to store the position on or to report about.
        if (trackInfo == null) {
            return;
        }
        // The position is stored before the state check, so the TrackInfo stays current even while
        // updates to the device context are being skipped.
        trackInfo.setPosition(position);
        filteredLogger.i("Updated position for TrackInfo [%s]", trackInfo);
        // Whether a state counts as active is decided by PlayerState.isActiveState.
        if (!shouldUpdateDeviceContext(mAlexaMediaPlayer.getPlayerState())) {
            UNFILTERED_LOG.i("Player state changed, not updating progress in device context");
            return;
        }

        IPlaybackStateChangedCommunicator playbackStateChangedCommunicator = mCommunicatorRegistry.get(trackInfo);
        PlaybackStateProvider playbackStateProvider = mPlaybackStateProviderRegistry.get(trackInfo);

        // Either registry may have no entry for this track; in that case the update is silently
        // dropped.
        if (playbackStateChangedCommunicator != null && playbackStateProvider != null) {
            playbackStateChangedCommunicator.onPlaybackStateChanged(playbackStateProvider.getPlaybackState(trackInfo));
        }
    }

    private boolean shouldUpdateDeviceContext(PlayerState playerState) {
        return PlayerState.isActiveState(playerState);
    }
}
