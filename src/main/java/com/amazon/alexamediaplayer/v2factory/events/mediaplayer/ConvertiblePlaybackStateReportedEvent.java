/*
 * Turns a player PlaybackStateReported event into the speech model event of the same name. It
 * carries the sequence, media item and page tokens, the offset and the player activity across.
 */
package com.amazon.alexamediaplayer.v2factory.events.mediaplayer;

import com.amazon.alexamediaplayer.api.events.mediaplayer.PlaybackStateReportedEvent;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleEvent;

/**
 * Conversion of the MediaPlayer PlaybackStateReported event.
 */
public class ConvertiblePlaybackStateReportedEvent implements ConvertibleEvent<PlaybackStateReportedEvent,
        com.amazon.alexamediaplayer.speechmodel.mediaplayer.PlaybackStateReportedEvent> {

    @Override
    public com.amazon.alexamediaplayer.speechmodel.mediaplayer.PlaybackStateReportedEvent convert(PlaybackStateReportedEvent event) {
        // Arguments go in constructor order: the three tokens first, then the offset, then the
        // activity, each taken unchanged from the event.
        return new com.amazon.alexamediaplayer.speechmodel.mediaplayer.PlaybackStateReportedEvent(
                event.getSequenceToken(),
                event.getMediaItemToken(),
                event.getPageToken(),
                event.getOffsetInMilliseconds(),
                event.getPlayerActivity());
    }
}
