/*
 * Runs whole home audio playback preparation. It decides which tracks need a mapping to the
 * service's common time, sends OnReadyForPlayAt requests through the service client, and records
 * them in the request cache. Each request gets this delegate as its response factory, and
 * newResponse builds responses that share the same cache and player. Cancelling and stopping clear
 * the outstanding play-at requests, so a late response no longer finds its request. The public
 * constructor takes the client and cache from the singleton factory, so every delegate built that
 * way shares them.
 */
package com.amazon.alexamediaplayer.playback.wholehomeaudio;

import android.content.Context;
import android.util.Log;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.playback.SynchronizedTimeMapping;
import com.amazon.alexamediaplayer.playback.adaptive.WHAPlaybackAttributesMap;
import com.amazon.alexamediaplayer.playback.adaptive.WHAPlaybackReportProvider;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

/**
 * A class that wraps up most of the whole home audio specific playback logic, like issuing time
 * synchronized playback requests.
 */
public class WholeHomeAudioPlaybackDelegate implements WHAOnReadyForPlayAtResponseFactory {
    private static final String TAG = AMPLogger.tagForClass(WholeHomeAudioPlaybackDelegate.class);
    // Set to MAX so that conditional seek does not get triggered.
    static final long SEEK_POSITION_DIFF_THRESHOLD_SYNCHRONIZED_MS = Long.MAX_VALUE;

    /**
     * Shared with every response this delegate creates, which read and remove entries from it.
     */
    private final WholeHomeAudioRequestCache mRequestCache;
    private final WholeHomeAudioServiceClient mWHASClient;

    /**
     * Fixed at construction from the client's runtime class.
     */
    private final boolean mUseSimulatingWHAClient;

    private final MainPlayer mMainPlayer;

    /**
     * Constructor for {@link WholeHomeAudioPlaybackDelegate}.
     *
     * @param context               The {@link Context} for this AMP instance.
     * @param mainPlayer            The {@link MainPlayer} for this AMP instance.
     */
    public WholeHomeAudioPlaybackDelegate(Context context,
                                          MainPlayer mainPlayer) {
        this(context, mainPlayer, WholeHomeAudioClientFactory.getInstance());
    }

    private WholeHomeAudioPlaybackDelegate(Context context,
                                           MainPlayer mainPlayer,
                                           WholeHomeAudioClientFactory clientFactory) {
        // Only the public path calls initialize; the package constructor leaves initializing the
        // client to its caller.
        this(clientFactory.getWHAClient(), clientFactory.getRequestCache(), mainPlayer);
        mWHASClient.initialize(context);
    }

    WholeHomeAudioPlaybackDelegate(WholeHomeAudioServiceClient whaClient,
                                   WholeHomeAudioRequestCache requestCache,
                                   MainPlayer mainPlayer) {
        this.mRequestCache = requestCache;
        this.mWHASClient = whaClient;
        this.mMainPlayer = mainPlayer;
        this.mUseSimulatingWHAClient = mWHASClient instanceof SimulatingWholeHomeAudioServiceClient;
    }

    /**
     * A track counts as whole home audio only when it is non-null and carries cluster info.
     */
    public static boolean isWholeHomeAudioTrack(TrackInfo trackInfo) {
        return trackInfo != null
                && trackInfo.getClusterInfo() != null;
    }

    private boolean useSimulatingWHAClient() {
        return mUseSimulatingWHAClient;
    }

    public boolean needsPreparation(TrackInfo trackInfo) {
        // A WHA track needs preparation when its mapping is null or the UNFULFILLED sentinel.
        // Under the simulating client, any track with a null mapping does too, but not one marked
        // UNFULFILLED.
        return (isWholeHomeAudioTrack(trackInfo) && hasNoSynchronizedTimeMapping(trackInfo))
                || simulatingWHANeedsPreparation(trackInfo);
    }

    /**
     * Determines if the track doesn't have a mapping to host's common time.
     */
    private boolean hasNoSynchronizedTimeMapping(TrackInfo trackInfo) {
        // Compares by reference against the UNFULFILLED sentinel set by invalidateTimeMapping.
        return trackInfo.getSynchronizedPlaybackTimeMapping() == null
                || trackInfo.getSynchronizedPlaybackTimeMapping() == SynchronizedTimeMapping.UNFULFILLED;
    }

    /**
     * Determines if a track needs preparation when we are using the {@link SimulatingWholeHomeAudioServiceClient}.
     *
     * @param trackInfo The {@link TrackInfo} to query.
     * @return Whether or not it needs preparation.
     */
    private boolean simulatingWHANeedsPreparation(TrackInfo trackInfo) {
        return mUseSimulatingWHAClient
                && trackInfo.getSynchronizedPlaybackTimeMapping() == null;
    }

    public void prepareForPlayback(TrackInfo trackInfo) {
        prepareForPlayback(trackInfo, true);
    }

    public void prepareForPlayback(TrackInfo trackInfo, boolean playTrackAfterInitialization) {
        // The simulating client lets tracks without cluster info through as well.
        if (isWholeHomeAudioTrack(trackInfo) || useSimulatingWHAClient()) {
            // The cache matches on audio source, position, position adjust and embedded base PTS.
            // A repeat prepare for the same track only updates the play flag instead of sending a
            // second request.
            WHASRequest whasRequest = mRequestCache.getRequest(trackInfo, API_TYPE.ON_READY_FOR_PLAY_AT);
            if (whasRequest != null) {
                Log.i(TAG, String.format("Outstanding playAt exists for track id %s, updating playTrackAfterInitialization", trackInfo.getTrackId()));
                ((WHAOnReadyForPlayAtRequest) whasRequest).updatePlayTrackAfterInitialization(playTrackAfterInitialization);
            } else {
                // Clears every other play-at request first, so this path leaves at most one
                // outstanding.
                cancelOutstandingRequests();

                WHAOnReadyForPlayAtRequest request = new WHAOnReadyForPlayAtRequest(
                        trackInfo, this, playTrackAfterInitialization);

                // Cached before issuing, so a response that arrives right away can find the
                // request by its id.
                mRequestCache.putPendingRequest(request, trackInfo);

                Log.i(TAG, String.format("Issuing request [%s] for TrackId [%s]",
                        request.requestId(), trackInfo.getTrackId()));

                request.issueRequestAsync(mWHASClient);
            }
        } else {
            Log.e(TAG, "attempted to prepare a non WHA track");
        }
    }

    public void prepareLogicalTrack(TrackInfo trackInfo) {
        if (!isWholeHomeAudioTrack(trackInfo)) {
            Log.e(TAG, "Attempted to prepare a non WHA logical track");
            return;
        }
        // Gapless transition requests are sent directly and never put in the cache, so
        // cancelOutstandingRequests does not touch them.
        WHAOnReadyForGaplessTransitionRequest whaOnReadyForGaplessTransitionRequest = new WHAOnReadyForGaplessTransitionRequest(trackInfo);

        whaOnReadyForGaplessTransitionRequest.issueRequestAsync(mWHASClient);
        if (trackInfo instanceof AudioPlayerTrackInfo) {
            WHAPlaybackReportProvider whaReportProvider =
                    WHAPlaybackAttributesMap.getPlaybackReportProvider(trackInfo);
            AudioPlayerTrackInfo audioPlayerTrackInfo = (AudioPlayerTrackInfo) trackInfo;
            audioPlayerTrackInfo.setPlaybackReportProvider(whaReportProvider);
        }
    }

    /**
     * Cancels all outstanding PlayAt requests currently being tracked by removing them from the
     * request cache.
     */
    public void cancelOutstandingRequests() {
        Log.i(TAG, "Cancelling outstanding WHA PlayAt requests");

        // Only the ON_READY_FOR_PLAY_AT set is cleared; responses for removed ids then fail
        // isValidResponse.
        mRequestCache.cancelOutstandingRequests(API_TYPE.ON_READY_FOR_PLAY_AT);
    }

    public void invalidateTimeMapping(TrackInfo trackInfo) {
        // Marking the mapping UNFULFILLED makes needsPreparation true again for a WHA track.
        trackInfo.setSynchronizedPlaybackTimeMapping(SynchronizedTimeMapping.UNFULFILLED);
    }

    public long getConditionalSeekThreshold() {
        // No position difference can exceed Long.MAX_VALUE, so the conditional seek compared
        // against this threshold never fires.
        return SEEK_POSITION_DIFF_THRESHOLD_SYNCHRONIZED_MS;
    }

    public void stopPlayback(String clusterId,
                             String hostDeviceId,
                             boolean clearState,
                             String streamId) {
        // With no cluster id it returns before cancelling, so outstanding requests stay in the
        // cache.
        if (clusterId == null) {
            Log.e(TAG, "attempted to stop a WHA track on a device with no cluster id");
            return;
        }
        // Cancels before stopping so that PlayAt responses still in flight are dropped instead of
        // mapping a stopped stream.
        cancelOutstandingRequests();
        mWHASClient.stopPlayback(clusterId, hostDeviceId, clearState, streamId, false);
    }

    @Override
    public WHAOnReadyForPlayAtResponse newResponse(WHAOnReadyForPlayAtRequest request) {
        return new WHAOnReadyForPlayAtResponse(request, mRequestCache, mMainPlayer);
    }


}
