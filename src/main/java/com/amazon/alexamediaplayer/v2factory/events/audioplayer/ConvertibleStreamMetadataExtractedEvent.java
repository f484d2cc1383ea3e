/*
 * Repackages extracted stream metadata as a MetadataAvailableEvent and ignores playback state in
 * both overloads.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.api.events.audioplayer.StreamMetadataExtractedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.MetadataAvailableEvent;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

public class ConvertibleStreamMetadataExtractedEvent implements
        ConvertibleAudioPlayerEvent<StreamMetadataExtractedEvent, MetadataAvailableEvent> {

    @Override
    public MetadataAvailableEvent convert(StreamMetadataExtractedEvent event) {
        // The metadata is handed straight to the constructor, and a null event throws here before
        // anything is built.
        return new MetadataAvailableEvent(event.getMetadata());
    }

    @Override
    public MetadataAvailableEvent convert(StreamMetadataExtractedEvent event, AudioPlayerPlaybackState playbackState) {
        return this.convert(event);
    }
}
