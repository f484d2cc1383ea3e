/*
 * Builds the speech-model stutter-started event from a stutter event, filling it from playback
 * state when one is given. The deprecated one-argument convert passes a null state and so gets the
 * no-argument event. The two-argument form reads the content token, the offset and the playback
 * attributes converted by AlexaTypesUtil.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackStutterStartedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackStutterStartedEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

public class ConvertibleAudioPlaybackStutterStartedEvent implements
        ConvertibleAudioPlayerEvent<AudioPlaybackStutterStartedEvent, PlaybackStutterStartedEvent> {
    @Deprecated
    @Override
    public PlaybackStutterStartedEvent convert(AudioPlaybackStutterStartedEvent event) {
        return this.convert(event, null);
    }

    @Override
    public PlaybackStutterStartedEvent convert(AudioPlaybackStutterStartedEvent event, AudioPlayerPlaybackState playbackState) {
        // Only the playback state supplies fields, and the source event is not read on either
        // path, so a null state leads straight to the no-argument constructor.
        if (playbackState == null) {
            return new PlaybackStutterStartedEvent();
        }

        return new PlaybackStutterStartedEvent(
                playbackState.getContentToken(),
                playbackState.getOffsetMs(),
                AlexaTypesUtil.convertPlaybackAttributes(playbackState.getPlaybackAttributes())
        );
    }
}
