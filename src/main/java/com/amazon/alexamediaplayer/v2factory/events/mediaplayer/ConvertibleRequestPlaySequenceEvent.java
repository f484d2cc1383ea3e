/*
 * Turns a player request for more items of a play sequence into the speech model event. It passes
 * the sequence token, the page token and the requested item count.
 */
package com.amazon.alexamediaplayer.v2factory.events.mediaplayer;

import com.amazon.alexamediaplayer.api.events.mediaplayer.RequestPlaySequenceWindowEvent;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleEvent;

/**
 * Conversion of the MediaPlayer SequenceItemsRequested event.
 */
public class ConvertibleRequestPlaySequenceEvent implements ConvertibleEvent<RequestPlaySequenceWindowEvent,
        com.amazon.alexamediaplayer.speechmodel.mediaplayer.RequestPlaySequenceWindowEvent> {

    @Override
    public com.amazon.alexamediaplayer.speechmodel.mediaplayer.RequestPlaySequenceWindowEvent convert(RequestPlaySequenceWindowEvent event) {
        // Only these three values go across, and the event's other data is not copied.
        return new com.amazon.alexamediaplayer.speechmodel.mediaplayer.RequestPlaySequenceWindowEvent(
                event.getSequenceToken(), event.getPageToken(), event.getSize());
    }
}
