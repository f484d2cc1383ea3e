/*
 * Turns track state transitions into MediaPlayer playback events sent through the communicator,
 * but only while MediaPlayerFocusChecker reports the MediaPlayer active for the state bag. Each
 * event is paired with the playback state read from the sequence controller when the transition
 * arrives, so the tokens and offset in the event are whatever that controller holds at that
 * moment. The event chosen depends on both the new and the previous track state, so the same new
 * state can produce different events or none.
 */
package com.amazon.alexamediaplayer.avscomponent.mediaplayer;

import android.util.Log;

import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.api.communicator.IMediaPlayerCommunicator;
import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlaybackFinishedEvent;
import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlaybackPausedEvent;
import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlaybackResumedEvent;
import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlaybackStartedEvent;
import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlaybackStoppedEvent;
import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlayerPlaybackState;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PriorityProvider;

/**
 * Sends the MediaPlayer playback events (started, resumed, paused, stopped, finished) based on
 * track state changes while the MediaPlayer is active.
 */
public class MediaPlayerPlaybackEventsHandler implements TrackStateChangeListener, PriorityProvider {
    private static final String TAG = AMPLogger.tagForClass(MediaPlayerPlaybackEventsHandler.class);

    /**
     * Receives every event this handler produces, together with its playback state.
     */
    private final IMediaPlayerCommunicator mCommunicator;
    /**
     * Source of the page, sequence and item tokens and the offset attached to each event; it
     * returns null when it has no current track.
     */
    private final MediaPlayerSequenceController mSequenceController;

    public MediaPlayerPlaybackEventsHandler(IMediaPlayerCommunicator communicator,
                                            MediaPlayerSequenceController sequenceController) {
        mCommunicator = communicator;
        mSequenceController = sequenceController;
    }

    /**
     * We need to forward PlaybackStarted, PlaybackResumed, PlaybackPaused, PlaybackStopped, and
     * PlaybackFinished events based on TrackStateChange events
     */
    @Override
    public void onTrackStateChange(TrackState trackState, TrackState fromTrackState, StateBag state) {

        // Transitions that happen while another component holds playback are dropped without any
        // event.
        if (!MediaPlayerFocusChecker.isMediaPlayerActive(state)) {
            Log.v(TAG, "MediaPlayer not active");
            return;
        }

        Log.i(TAG,"onTrackStateChange. new state = " + trackState);

        // Read once, before the switch, so every branch sends the same snapshot; it may be null if
        // the sequence controller has no current track.
        MediaPlayerPlaybackState playbackState = mSequenceController.getPlaybackState();

        switch (trackState) {
            case PLAYING:
                // Only TRANSIENT_STOPPED to PLAYING counts as a resume; any other previous state,
                // for example BUFFERING to PLAYING, is treated as a start.
                if (fromTrackState == TrackState.TRANSIENT_STOPPED) {
                    Log.i(TAG,"Sending PlaybackResumedEvent");
                    mCommunicator.sendEvent(new MediaPlaybackResumedEvent(), playbackState);
                } else if (state.getTrackInfo() != null) {
                    // Started is only sent when the state bag carries track info
                    mCommunicator.sendEvent(new MediaPlaybackStartedEvent(), playbackState);
                }
                break;
            case TRANSIENT_STOPPED:
                // A pause needs a previous state of PLAYING, so BUFFERING to TRANSIENT_STOPPED
                // sends nothing.
                if (fromTrackState == TrackState.PLAYING) {
                    Log.i(TAG,"Sending PlaybackPausedEvent");
                    mCommunicator.sendEvent(new MediaPlaybackPausedEvent(), playbackState);
                }
                break;
            case STOPPED:
                // Stopped is sent only after PLAYING or a pause; IDLE to STOPPED, for instance,
                // sends nothing.
                if (fromTrackState == TrackState.PLAYING || fromTrackState == TrackState.TRANSIENT_STOPPED) {
                    Log.i(TAG,"Sending PlaybackStoppedEvent");
                    mCommunicator.sendEvent(new MediaPlaybackStoppedEvent(), playbackState);
                }
                break;
            // Buffering produces no event in either direction.
            case BUFFERING:
                break;
            case FINISHED:
                // Finished is sent whatever the previous state was.
                Log.i(TAG,"Sending PlaybackFinishedEvent");
                mCommunicator.sendEvent(new MediaPlaybackFinishedEvent(), playbackState);
                break;
            default:
                // Any other state, such as IDLE, is only logged.
                Log.d(TAG, "Unknown playback state: " + trackState);
        }
    }

    @Override
    public int providePriority() {
        // Fixed priority of 5, compared with 4 reported by the sequence controller.
        return 5;
    }
}
