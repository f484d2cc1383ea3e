package com.amazon.alexamediaplayer.playback.wholehomeaudio;

import com.amazon.alexamediaplayer.TrackInfo;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

/**
 * The cache used to manage outstanding calls to whad/host.
 * It is not specialized to each of the methods available via the {@link WHASRequest} - instead,
 * the cache keeps a set of outstanding requests per {@link API_TYPE} internally.
 * <p>
 * Responsibilities include:
 *     1. Tracking outstanding WHASRequests
 *     2. Cancelling outstanding WHASRequests
 *
 * Threadsafety: adding a {@link WHASRequest} for tracking and checking whether a given
 * {@link WHASRequest} is still valid are done atomically, as {@link WholeHomeAudioRequestCache}
 * acts as its own monitor.
 */
public class WholeHomeAudioRequestCache {
    private Map<API_TYPE, Set<WHASRequest>> mOutstandingRequests;
    private Map<WHASRequest.RequestId, WHASRequest> mRequestMap;

    /**
     * Constructor for initializing the internal data structures.
     */
    WholeHomeAudioRequestCache() {
        // Every API_TYPE gets its own set at construction, so get(type) never returns null.
        ImmutableMap.Builder<API_TYPE, Set<WHASRequest>> builder = ImmutableMap.builder();
        for (API_TYPE type : API_TYPE.values()) {
            builder.put(type, Sets.<WHASRequest>newHashSet());
        }

        this.mOutstandingRequests = builder.build();
        this.mRequestMap = Maps.newHashMap();
    }

    /**
     * Determines if this cache has any outstanding requests of the given type.
     * @param key The request type to check against.
     * @return A boolean indicating whether or not the cache has requests of the given type.
     */
    public synchronized boolean hasOutstandingRequests(API_TYPE key) {
        return !mOutstandingRequests.get(key).isEmpty();
    }

    /**
     * Cancels all outstanding requests for the given type.
     * @param apiType The request type to query against.
     */
    public synchronized void cancelOutstandingRequests(API_TYPE apiType) {
        Set<WHASRequest> whasRequests = mOutstandingRequests.get(apiType);
        // iterate over a copy, as requests are removed from the set
        for (WHASRequest request : Sets.newHashSet(whasRequests)) {
            removeOutstandingRequest(whasRequests, request);
        }
    }

    /**
     * Checks whether or not the given request is still valid.
     * @param request The request in question.
     * @return A boolean indicating whether or not the given request is still valid.
     */
    public synchronized boolean isRequestStillValid(WHASRequest request) {
        return mOutstandingRequests
                .get(request.apiType())
                .contains(request);
    }

    /**
     * Puts a pending request in the cache
     *
     * @param request     The request to put into the cache.
     * @param trackInfo   The track the request is for; not stored.
     */
    public synchronized void putPendingRequest(WHASRequest request, TrackInfo trackInfo) {
        // A duplicate add is a no-op in the set, but the id map entry is overwritten.
        mOutstandingRequests.get(request.apiType()).add(request);
        mRequestMap.put(request.requestId(), request);
    }

    /**
     * Removes a request from the cache.
     * @param request The request in question.
     */
    public synchronized void removeOutstandingRequest(
            WHASRequest request) {
        removeOutstandingRequest(mOutstandingRequests.get(request.apiType()), request);
    }

    /**
     * Not synchronized on its own; it is only called from synchronized methods, so the set and the
     * id map change together.
     */
    private void removeOutstandingRequest(Set<WHASRequest> requests, WHASRequest request) {
        requests.remove(request);
        mRequestMap.remove(request.requestId());
    }

    /**
     * Gets a {@link WHASRequest} based off its {@link WHASRequest.RequestId}.
     * @param requestId The id of the request.
     * @return The {@link WHASRequest}, or null if not found.
     */
    public synchronized WHASRequest getRequest(
            WHASRequest.RequestId requestId) {
        return mRequestMap.get(requestId);
    }

    /**
     * Gets a {@link WHASRequest} based off of the provided {@link TrackInfo}.
     * @param trackInfo The {@link TrackInfo} to query against.
     * @param apiType   The {@link API_TYPE} to query against.
     * @return A {@link WHASRequest} (if found).
     */
    public synchronized WHASRequest getRequest(TrackInfo trackInfo, API_TYPE apiType) {
        WHASRequest value = null;
        if (hasOutstandingRequests(apiType)) {
            // Every request of the given type is cast to WHAOnReadyForPlayAtRequest, so this
            // lookup fits only the ON_READY_FOR_PLAY_AT type; a different request class would
            // throw ClassCastException.
            for(WHASRequest request: mOutstandingRequests.get(apiType)) {
                WHAOnReadyForPlayAtRequest whaRequest = (WHAOnReadyForPlayAtRequest) request;
                TrackInfo requestTrackInfo = whaRequest.trackInfo();
                // The first match in hash order is returned; a non-null trackInfo is required.
                if (trackInfo.hasSameAudioSource(requestTrackInfo)
                        && trackInfo.getPosition() == requestTrackInfo.getPosition()
                        && trackInfo.getPositionAdjust() == requestTrackInfo.getPositionAdjust()
                        && trackInfo.getEmbeddedBasePTS() == requestTrackInfo.getEmbeddedBasePTS()) {
                    value = whaRequest;
                    break;
                }
            }
        }
        return value;
    }
}
