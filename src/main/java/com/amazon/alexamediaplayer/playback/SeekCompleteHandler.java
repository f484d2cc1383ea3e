/*
 * Reports a finished seek to the audio player communicator, choosing the event from the current
 * track state. Nothing is sent unless isAudioPlayerActive holds for the state manager's bag.
 * Otherwise the playback state comes from PlaybackStateUtil, and the track info comes from the
 * same StateManager. Stopped events carry the track's reports, taken through popPlaybackReports at
 * the moment of sending; PLAYING gets a started event with no reports.
 */
package com.amazon.alexamediaplayer.playback;

import android.util.Log;

import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.api.communicator.IAudioPlayerCommunicator;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackStartedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackStoppedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AbstractAudioPlayerListener;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PlaybackStateUtil;

/**
 * This class is in charge of sending AudioPlaybackStarted / AudioPlaybackStopped
 * events on seek depending on what state we are in. The rules are as follows :
 *
 * PLAYING state : send a PlaybackStarted event
 * BUFFERING state : send a PlaybackStopped event
 * TRANSIENT / STOPPED state : send a PlaybackStopped event
 * all other states : nothing
 *
 */
public class SeekCompleteHandler extends AbstractAudioPlayerListener implements SeekCompleteListener {

    private static final String TAG = AMPLogger.tagForClass(SeekCompleteHandler.class);
    private final IAudioPlayerCommunicator mCommunicator;
    private final StateManager mStateManager;

    public SeekCompleteHandler(final StateManager stateManager,
                               final IAudioPlayerCommunicator audioPlayerCommunicator) {
        mStateManager = stateManager;
        mCommunicator = audioPlayerCommunicator;
    }

    @Override
    public void onSeekComplete() {
        // Seeks that happen while the audio player is inactive produce no event, only a debug log.
        if (!isAudioPlayerActive(mStateManager.getStateBag())) {
            Log.d(TAG, "AudioPlayer not active");
            return;
        }
        // Read once before the switch, so whichever event is sent carries this snapshot of the
        // playback state.
        final AudioPlayerPlaybackState playbackState = PlaybackStateUtil.get(mStateManager);
        TrackInfo trackInfo = mStateManager.getTrackInfo();
        final TrackState trackState = trackInfo.getTrackState();
        switch (trackState) {
            case PLAYING:
                Log.d(TAG, "sending playback started event");
                mCommunicator.sendEvent(AudioPlaybackStartedEvent.builder().build(), playbackState);
                break;
            // Buffering after a seek is reported the same way as a stop; the BUFFERING and stopped
            // branches send identical events and differ only in their log text.
            case BUFFERING:
                Log.d(TAG, "buffering. sending playback interrupted event");
                mCommunicator.sendEvent(AudioPlaybackStoppedEvent.builder()
                    .playbackReports(trackInfo.popPlaybackReports()).build(), playbackState);
                break;
            case STOPPED:
            case TRANSIENT_STOPPED:
                Log.d(TAG, "sending playback interrupted event");
                mCommunicator.sendEvent(AudioPlaybackStoppedEvent.builder()
                    .playbackReports(trackInfo.popPlaybackReports()).build(), playbackState);
                break;
            // Every other track state is logged at error level, and no event goes out.
            default:
                Log.e(TAG, "no event to send up when in state: " + trackState);
                break;
        }
    }
}
