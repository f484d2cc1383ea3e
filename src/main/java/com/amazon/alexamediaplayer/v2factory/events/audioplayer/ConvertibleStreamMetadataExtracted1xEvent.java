/*
 * Converts the API StreamMetadataExtractedEvent into the speech-model class of the same name,
 * which is written fully qualified because the two simple names clash. The event's metadata is
 * passed on both paths. The content token is added only when a playback state is supplied, and the
 * deprecated one-argument convert supplies none.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.api.events.audioplayer.StreamMetadataExtractedEvent;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

public class ConvertibleStreamMetadataExtracted1xEvent implements
        ConvertibleAudioPlayerEvent<StreamMetadataExtractedEvent, com.amazon.alexamediaplayer.speechmodel.audioplayer.StreamMetadataExtractedEvent> {
    @Deprecated
    @Override
    public com.amazon.alexamediaplayer.speechmodel.audioplayer.StreamMetadataExtractedEvent convert(StreamMetadataExtractedEvent event) {
        return this.convert(event, null);
    }

    @Override
    public com.amazon.alexamediaplayer.speechmodel.audioplayer.StreamMetadataExtractedEvent convert(StreamMetadataExtractedEvent event, AudioPlayerPlaybackState playbackState) {
        // Without state the metadata-only constructor is used, so the result carries no content
        // token.
        if (playbackState == null) {
            return new com.amazon.alexamediaplayer.speechmodel.audioplayer.StreamMetadataExtractedEvent (
                    event.getMetadata()
            );
        }

        return new com.amazon.alexamediaplayer.speechmodel.audioplayer.StreamMetadataExtractedEvent(
                playbackState.getContentToken(),
                event.getMetadata()
        );
    }
}
