/*
 * Builds the PlaybackFailed event for the voice service. Its payload is JSON holding the failed
 * item's tokens and offset, the player activity mapped from the track state, and the error type
 * and message when there is an error.
 */
package com.amazon.alexamediaplayer.v2factory.events.mediaplayer;

import amazon.speech.model.Payload;

import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlaybackFailedEvent;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.MediaPlayerEvent;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.PlayerActivity;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversion of the MediaPlayer PlaybackFailed event: the error and the playback state it happened
 * in.
 */
public class ConvertiblePlaybackFailedEvent implements ConvertibleEvent<MediaPlaybackFailedEvent, MediaPlayerEvent> {
    static final String NAME = "PlaybackFailed";

    @Override
    public MediaPlayerEvent convert(final MediaPlaybackFailedEvent event) {
        // The payload is an anonymous Payload that builds its JSON from the captured event each
        // time getPayload is read, not once at conversion.
        return new MediaPlayerEvent(NAME, new Payload() {
            @Override
            public String getPayload() {
                try {
                    // With org.json, putting a null value removes the key, so a missing token is
                    // left out of the state object rather than written as null.
                    JSONObject state = new JSONObject()
                            .put("sequenceToken", event.getErrorSequenceToken())
                            .put("mediaItemToken", event.getErrorMediaItemToken())
                            .put("pageToken", event.getErrorPageToken())
                            .put("offsetInMilliseconds", event.getOffsetInMilliseconds());
                    PlayerActivity playerActivity =
                            MediaPlayerTrackStateMap.convertTrackStateToPlayerActivity(event.getPlayerActivity());
                    // A track state that the map gives no activity for leaves playerActivity out.
                    if (playerActivity != null) {
                        state.put("playerActivity", playerActivity.name());
                    }
                    JSONObject payload = new JSONObject().put("currentPlaybackState", state);
                    if (event.getError() != null) {
                        // A null error type or message leaves that key out, in the same way as the
                        // tokens above.
                        payload.put("error", new JSONObject()
                                .put("type", event.getError().getErrorType() != null
                                        ? event.getError().getErrorType().getDescription() : null)
                                .put("message", event.getError().getErrorMessage()));
                    }
                    return payload.toString();
                } catch (JSONException e) {
                    // A JSON failure gives a null payload instead of an exception.
                    return null;
                }
            }
        });
    }
}
