/*
 * Holds one onReadyForPlayAt request. At construction it captures the track's position, derives
 * the action id from the request id and writes that id into the TrackInfo. issueRequestAsync gets
 * a response from the factory and passes it to the WHA client with the track id, action id and
 * captured position. The play-after-initialization flag can still be read and changed after
 * construction.
 */
package com.amazon.alexamediaplayer.playback.wholehomeaudio;

import android.util.Log;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Represents an onReadyForPlayAt request to WHA.
 */
class WHAOnReadyForPlayAtRequest extends WHASRequest {

    private static final String TAG = AMPLogger.tagForClass(WHAOnReadyForPlayAtRequest.class);

    private final AtomicBoolean playTrackAfterInitialization;

    private final TrackInfo mTrackInfo;

    private final long mFromPosition;

    /**
     * The Factory for the {@link com.amazon.whad.api.PlayAtAvailableCallback}
     */
    private final WHAOnReadyForPlayAtResponseFactory mResponseFactory;

    /**
     * The ActionID associated with the track
     */
    private final String mActionId;

    WHAOnReadyForPlayAtRequest(final TrackInfo trackInfo,
                               final WHAOnReadyForPlayAtResponseFactory responseFactory,
                               final boolean initialTrackPlayAfterInitialization) {
        super(API_TYPE.ON_READY_FOR_PLAY_AT);
        mTrackInfo = trackInfo;
        // The position is read once, so later changes to the TrackInfo's position do not alter
        // what is sent.
        mFromPosition = trackInfo.getPosition();
        mResponseFactory = responseFactory;
        mActionId = requestId().toString();
        // This changes the caller's TrackInfo, so the track carries the same id this request sends
        // as its action id.
        mTrackInfo.setRequestId(mActionId);
        playTrackAfterInitialization = new AtomicBoolean(initialTrackPlayAfterInitialization);
    }

    /**
     * Performs the action to ask WHA for onReadyForPlayAt
     */
    @Override
    public void issueRequestAsync(final WholeHomeAudioServiceClient wholeHomeAudioServiceClient) {
        Log.d(TAG, String.format("issuing onReadyForPlayAt for requestId [%s] with position %d", requestId(), fromPosition()));
        // Each call builds a new response from the factory and hands it this request, so the
        // callback is tied to this track and position.
        final WHAOnReadyForPlayAtResponse whaPlayAtResponse = mResponseFactory.newResponse(this);
        wholeHomeAudioServiceClient.onReadyForPlayAt(requestId().toString(),
                                                     mActionId,
                                                     mTrackInfo.getTrackId(),
                                                     mFromPosition,
                                                     whaPlayAtResponse);
    }

    public TrackInfo trackInfo() {
        return mTrackInfo;
    }

    /**
     * Retrieves the position the track is requested to play from, as captured from the
     * track info when this request was created.
     */
    public long fromPosition() {
         return mFromPosition;
    }

    public boolean playTrackAfterInitialization() {
        return playTrackAfterInitialization.get();
    }

    /**
     * The AtomicBoolean makes this update visible to other threads that call
     * playTrackAfterInitialization(), without locking.
     */
    public void updatePlayTrackAfterInitialization(final boolean playTrackAfterInitialization) {
        this.playTrackAfterInitialization.set(playTrackAfterInitialization);
    }

}
