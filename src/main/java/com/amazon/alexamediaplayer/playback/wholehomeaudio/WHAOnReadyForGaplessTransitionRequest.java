/*
 * Builds one onReadyForGaplessTransition message and sends it through a WHA client. The
 * constructor writes the action id into the given TrackInfo, so the track carries the id used by
 * the outgoing call.
 */
package com.amazon.alexamediaplayer.playback.wholehomeaudio;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

/**
 * Represents an onReadyForGaplessTransition request to WHA.
 */
public class WHAOnReadyForGaplessTransitionRequest extends WHASRequest {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(WHAOnReadyForGaplessTransitionRequest.class);

    private final TrackInfo trackInfo;
    private final String actionId;

    WHAOnReadyForGaplessTransitionRequest(final TrackInfo trackInfo) {
        super(API_TYPE.ON_READY_FOR_GAPLESS_TRANSITION);
        this.trackInfo = trackInfo;

        actionId = requestId().toString();
        trackInfo.setRequestId(actionId);
    }

    @Override
    public void issueRequestAsync(final WholeHomeAudioServiceClient whaClient) {
        LOGGER.i("Issuing onReadyForGaplessTransition for requestId [%s] and contentId [%s]", requestId(), trackInfo.getTrackId());
        // The first two arguments are the same text, since actionId was copied from requestId() at
        // construction.
        whaClient.onReadyForGaplessTransition(requestId().toString(), actionId, trackInfo.getTrackId());
    }
}
