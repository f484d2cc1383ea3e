package com.amazon.alexamediaplayer.v2factory.events.mediaplayer;

import amazon.speech.model.Payload;

import com.amazon.alexamediaplayer.api.events.mediaplayer.MediaPlayerEvent;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleEvent;

/**
 * Converts a MediaPlayer event that carries nothing but its name; the playback state goes to the
 * voice service as device context instead.
 */
abstract class ConvertibleEmptyMediaPlayerEvent implements
        ConvertibleEvent<MediaPlayerEvent, com.amazon.alexamediaplayer.speechmodel.mediaplayer.MediaPlayerEvent> {
    private final String mName;

    ConvertibleEmptyMediaPlayerEvent(String name) {
        mName = name;
    }

    @Override
    public com.amazon.alexamediaplayer.speechmodel.mediaplayer.MediaPlayerEvent convert(MediaPlayerEvent event) {
        // The incoming event is ignored. Each call gives a new event with only the name and an
        // empty payload, so subclasses differ only by name.
        return new com.amazon.alexamediaplayer.speechmodel.mediaplayer.MediaPlayerEvent(mName, new Payload());
    }
}
