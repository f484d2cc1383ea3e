package com.amazon.alexamediaplayer.v2factory.events;

import amazon.speech.model.Event;

import com.amazon.alexamediaplayer.api.events.IEvent;

/**
 * Converts one kind of player event into the speech model event sent to the voice service.
 *
 * @param <T> the player event
 * @param <S> the speech model event
 */
public interface ConvertibleEvent<T extends IEvent, S extends Event> {

    /**
     * The implementations shown here build a new speech model event on each call.
     */
    S convert(T event);
}
