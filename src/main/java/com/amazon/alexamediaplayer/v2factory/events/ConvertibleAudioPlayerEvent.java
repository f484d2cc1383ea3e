/*
 * Extends ConvertibleEvent with a conversion that also receives the current audio player playback
 * state, which AudioPlayerCommunicator uses for non-0X versions.
 */
package com.amazon.alexamediaplayer.v2factory.events;

import amazon.speech.model.Event;

import com.amazon.alexamediaplayer.api.events.IEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;

public interface ConvertibleAudioPlayerEvent<T extends IEvent, S extends Event> extends ConvertibleEvent<T, S> {
    S convert(T event, AudioPlayerPlaybackState playbackState);
}
