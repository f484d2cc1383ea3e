/*
 * Asks the cloud for the next sequence item whenever MediaPlayer starts playing new audio. Each
 * track state change is ignored unless MediaPlayer is active and the new state is PLAYING. A
 * request goes out when the playing track's audio source differs from the last PLAYING track, or
 * when the controller's sequence token differs from the one stored at the last request. The event
 * carries the controller's sequence and page tokens and asks for one item. Afterwards the token
 * and the track are remembered for the next comparison.
 */
package com.amazon.alexamediaplayer.avscomponent.mediaplayer;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.api.communicator.IMediaPlayerCommunicator;
import com.amazon.alexamediaplayer.api.events.mediaplayer.RequestPlaySequenceWindowEvent;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PriorityProvider;

public class SequenceItemRequester implements TrackStateChangeListener, PriorityProvider {

    private static final String TAG = AMPLogger.tagForClass(SequenceItemRequester.class);

    private final IMediaPlayerCommunicator mCommunicator;
    private final MediaPlayerSequenceController mSequenceController;

    private String mCurrentSequenceToken;

    private TrackInfo mCurrentTrack;

    public SequenceItemRequester(IMediaPlayerCommunicator communicator, MediaPlayerSequenceController sequenceController) {
        mCommunicator = communicator;
        mSequenceController = sequenceController;
    }

    @Override
    public void onTrackStateChange(final TrackState newState, TrackState previousState, StateBag mediaPlayerStateBag) {
        if (!MediaPlayerFocusChecker.isMediaPlayerActive(mediaPlayerStateBag)) {
            Log.v(TAG, "MediaPlayer not active");
            return;
        }

        TrackInfo newTrack = mediaPlayerStateBag.getTrackInfo();

        // Only logs; processing goes on, and shouldRequestMoreItems treats a null track as no
        // source change.
        if (newTrack == null) {
            Log.d(TAG, "current track is null, ignoring state change...");
        }

        Log.i(TAG, "onTrackStateChange. new state = " + newState);

        if (newState == TrackState.PLAYING) {
            if (shouldRequestMoreItems(mCurrentTrack, mediaPlayerStateBag)) {
                requestItems();
                // Stored only after a request, so isNewSequence stays false until the controller's
                // token changes.
                mCurrentSequenceToken = mSequenceController.getSequenceToken();
            }
            // Updated on every PLAYING state, even without a request, so a resume of the same
            // track does not trigger another request.
            mCurrentTrack = mediaPlayerStateBag.getTrackInfo();
        }
    }

    private void requestItems() {
        String sequenceId = mSequenceController.getSequenceToken();
        String pageToken = mSequenceController.getPageToken();
        Log.d(TAG, String.format("Requesting sequence items for sequenceId '%s' and pageToken '%s'",
                sequenceId, pageToken));
        // Size 1 asks for a single item per request.
        RequestPlaySequenceWindowEvent requestEvent = RequestPlaySequenceWindowEvent.builder()
                .sequenceToken(sequenceId)
                .pageToken(pageToken)
                .size(1L)
                .build();
        mCommunicator.sendEvent(requestEvent, mSequenceController.getPlaybackState());
    }

    private boolean shouldRequestMoreItems(TrackInfo prevTrack, StateBag mediaPlayerStateBag) {
        TrackInfo currentTrack = mediaPlayerStateBag.getTrackInfo();
        return (currentTrack != null && !currentTrack.hasSameAudioSource(prevTrack))
                || isNewSequence();
    }

    private boolean isNewSequence() {
        // TextUtils.equals accepts nulls, so the first check, with no stored token, counts as a
        // new sequence when the controller's token is non-null.
        return !TextUtils.equals(mCurrentSequenceToken, mSequenceController.getSequenceToken());
    }

    @Override
    public int providePriority() {
        return 6;
    }
}
