package com.amazon.alexamediaplayer.playback.wholehomeaudio;

/**
 * Makes the response that waits for the whole home audio service's answer to a ready-for-play-at
 * request.
 */
interface WHAOnReadyForPlayAtResponseFactory {
    /**
     * Each request gets the response that waits on its answer.
     */
    WHAOnReadyForPlayAtResponse newResponse(WHAOnReadyForPlayAtRequest request);
}
