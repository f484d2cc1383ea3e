/*
 * Handles the PlayAt callback for one OnReadyForPlayAt request by handing the work to a Handler
 * thread. There, ResponseRunnable looks the request up by id in the WholeHomeAudioRequestCache it
 * shares with the delegate that issued it. It drops the response if the id is missing or
 * mismatched, if the player has moved to another track, or if the request is no longer
 * outstanding. Otherwise it tags the track with a mapping from the common time to a track
 * position. It then removes the request from the cache and, if asked, starts the player.
 */
package com.amazon.alexamediaplayer.playback.wholehomeaudio;

import android.os.Handler;
import android.util.Log;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.exceptions.FetchException;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.playback.SynchronizedTimeMapping;
import com.amazon.alexamediaplayer.playback.adaptive.WHAPlaybackAttributesMap;
import com.amazon.alexamediaplayer.playback.adaptive.WHAPlaybackReportProvider;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.wholehomeaudio.WHALogicalTrackManager;
import com.amazon.alexamediaplayer.wholehomeaudio.WHALogicalTrackMap;
import com.amazon.whad.api.PlayAtAvailableCallback;
import com.google.common.base.Optional;

/**
 * Model class hierarchy for responses to OnReadyForPlayAt requests.
 * <p>
 * Summary of responsibilities:
 *   1. Properly handle the response
 *   2. Remove the request from the {@link WholeHomeAudioRequestCache}
 */
class WHAOnReadyForPlayAtResponse implements PlayAtAvailableCallback {
    private static final String TAG = AMPLogger.tagForClass(WHAOnReadyForPlayAtResponse.class);

    /**
     * The request this callback answers; matching against the cached entry uses
     * WHASRequest.equals, which compares only the class and the request id.
     */
    private final WHAOnReadyForPlayAtRequest mRequest;
    private WholeHomeAudioRequestCache mRequestCache;
    private MainPlayer mMainPlayer;
    private Handler mHandler;

    /**
     * Constructor for WHAOnReadyForPlayAtResponse
     *
     * @param request         The {@link WHAOnReadyForPlayAtRequest} that this response is responding to.
     * @param requestCache    The {@link WholeHomeAudioRequestCache} for this AMP instance.
     * @param mainPlayer      The {@link MainPlayer} to issue commands to.
     */
    WHAOnReadyForPlayAtResponse(
            WHAOnReadyForPlayAtRequest request,
            WholeHomeAudioRequestCache requestCache,
            MainPlayer mainPlayer) {
        // The no-Handler Handler constructor binds to the calling thread's Looper (and throws if
        // that thread has none), so ResponseRunnable runs on whichever thread built this response.
        this(request, requestCache, mainPlayer, new Handler());
    }

    WHAOnReadyForPlayAtResponse(
            WHAOnReadyForPlayAtRequest request,
            WholeHomeAudioRequestCache requestCache,
            MainPlayer mainPlayer,
            Handler handler) {
        this.mRequest = request;
        this.mRequestCache = requestCache;
        this.mMainPlayer = mainPlayer;
        this.mHandler = handler;
    }

    public WHASRequest request() {
        return mRequest;
    }

    @Override
    public void onPlayAtAvailable(String requestId, long playAtHTime) {
        Log.i(TAG, String.format("OnPlayAtAvailable for requestId [%s]", requestId));
        // The callback only logs and posts, so the cache checks and track updates run on the
        // handler's thread instead of the service client's callback thread.
        mHandler.post(new ResponseRunnable(requestId, playAtHTime));
    }

    class ResponseRunnable implements Runnable {
        final String requestId;
        final long playAtCommonTime;

        ResponseRunnable(String requestId, long playAtCommonTime) {
            this.requestId = requestId;
            this.playAtCommonTime = playAtCommonTime;
        }

        /**
         * Returns false in both failure cases so run stops early; a null lookup still removes this
         * response's own request, and a different request under the id removes both so neither
         * stays outstanding.
         */
        boolean isValidResponse(WHASRequest httpTimeRequest) {
            boolean response = true;
            if (httpTimeRequest == null) {
                Log.e(TAG, String.format("playAtAvailable callback received with requestId [%s] can not be found in WHARequest cache ", requestId));
                mRequestCache.removeOutstandingRequest(mRequest);
                response = false;
            } else if (!mRequest.equals(httpTimeRequest)) {
                Log.e(TAG, String.format("playAtAvailable callback received for wrong request. Got [%s]; expected [%s]. Clearing cache for both requests", requestId, mRequest.requestId()));
                mRequestCache.removeOutstandingRequest(httpTimeRequest);
                mRequestCache.removeOutstandingRequest(mRequest);
                response = false;
            }
            return response;
        }

        @Override
        public void run() {
            Log.i(TAG, String.format("Executing OnPlayAtAvailable for requestId [%s]", requestId));

            // fromString wraps the string without parsing it, so a malformed id simply misses in
            // the cache and fails the check below.
            WHASRequest.RequestId uuidRequestId = WHASRequest.RequestId.fromString(requestId);

            WHASRequest httpTimeRequest = mRequestCache.getRequest(uuidRequestId);
            if (!isValidResponse(httpTimeRequest)) {
                return;
            }

            TrackInfo requestTrackInfo = mRequest.trackInfo();
            TrackInfo currentTrackInfo = mMainPlayer.getTrackInfo();
            // A mapping built for a track the player has left would describe the wrong audio, so
            // the response is dropped here.
            if (!requestTrackInfo.equals(currentTrackInfo)) {
                Log.e(TAG, String.format("Response received, but track no longer current on the player. Got response for [%s] but current track is [%s]", requestTrackInfo, currentTrackInfo));
                return;
            }

            // Requires the request to still be in the outstanding set for its API type.
            if (!mRequestCache.isRequestStillValid(mRequest)) {
                Log.i(TAG, "PlayAtAvailable request no longer valid. ignoring");
                return;
            }

            if (requestTrackInfo instanceof AudioPlayerTrackInfo) {
                WHAPlaybackReportProvider whaReportProvider =
                        WHAPlaybackAttributesMap.getPlaybackReportProvider(requestTrackInfo);
                AudioPlayerTrackInfo audioPlayerTrackInfo = (AudioPlayerTrackInfo) requestTrackInfo;
                audioPlayerTrackInfo.setPlaybackReportProvider(whaReportProvider);
            }
            // Start position is the request's position plus the track's adjustment; for example
            // fromPosition 5000 with positionAdjust 200 gives 5200.
            long playbackPositionInTrack = (mRequest.fromPosition() + requestTrackInfo.getPositionAdjust());

            Log.d(TAG, "playback position in track: " + playbackPositionInTrack);

            WHALogicalTrackManager.LogicalTrack logicalTrack = WHALogicalTrackMap.getLogicalTrackFromTrackInfo(requestTrackInfo);
            if (logicalTrack != null) {
                Optional<Long> startPositionMs = logicalTrack.getLogicalTrackStartTimeMs();
                // For a logical track with a known start time the offset is added, e.g. 5200 +
                // 60000 = 65200; a null logical track or an absent start time leaves the position
                // unchanged.
                if (startPositionMs.isPresent()) {
                    Long positionOffset = startPositionMs.get();
                    Log.d(TAG, "Track is a logical track, correcting playback position in player with offset: " + positionOffset);
                    playbackPositionInTrack += positionOffset;
                }
            }

            Log.d(TAG, String.format(
                    "setting sync info: track: %s commonTime: %d playbackPosition: %d requestId: %s",
                    requestTrackInfo, playAtCommonTime, playbackPositionInTrack, requestTrackInfo.getRequestId())
            );

            // Pairs the service's common time with the track position the player should be at when
            // that common time arrives.
            SynchronizedTimeMapping timeMapping = SynchronizedTimeMapping.builder()
                    .commonTime(playAtCommonTime)
                    .playbackPosition(playbackPositionInTrack)
                    .build();
            requestTrackInfo.setSynchronizedPlaybackTimeMapping(timeMapping);

            // Removed only after the mapping is stored, so the request stays findable by track
            // until the track has its mapping.
            mRequestCache.removeOutstandingRequest(mRequest);

            // Reads the flag at run time, so a value updated by prepareForPlayback while the
            // request was outstanding takes effect; a FetchException is logged because
            // Runnable.run cannot throw it.
            if (mRequest.playTrackAfterInitialization()) {
                try {
                    mMainPlayer.play();
                } catch (FetchException e) {
                    Log.e(TAG, "Could not begin playback", e);
                }
            }
        }
    }
}
