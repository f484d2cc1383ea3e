/*
 * Converts the API GetPlayerInfoEvent into the speech-model GetPlayerInfoEvent, copying the audio
 * item ID and attaching the screen width fixed at construction.
 */
package com.amazon.alexamediaplayer.v2factory.events.playerinfo;

import com.amazon.alexamediaplayer.api.AudioPlayerVersion;
import com.amazon.alexamediaplayer.api.events.playerinfo.GetPlayerInfoEvent;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleEvent;

public class ConvertibleGetPlayerInfoEvent implements ConvertibleEvent<GetPlayerInfoEvent, com.amazon.alexamediaplayer.speechmodel.audioplayer.GetPlayerInfoEvent> {

    /**
     * Set once per converter, so every event it converts carries the same width.
     */
    private final String mScreenWidth;

    public ConvertibleGetPlayerInfoEvent(final String screenWidth) {
        mScreenWidth = screenWidth;
    }

    @Override
    public com.amazon.alexamediaplayer.speechmodel.audioplayer.GetPlayerInfoEvent convert(final GetPlayerInfoEvent event) {
        // Under major version AUDIOPLAYER_0X only the item ID and width are passed; under any
        // other version the literal string "audioItemId" goes in front of the ID.
        if (AudioPlayerVersion.getMajorVersion() == AudioPlayerVersion.MajorVersion.AUDIOPLAYER_0X) {
            return new com.amazon.alexamediaplayer.speechmodel.audioplayer.GetPlayerInfoEvent(event.getAudioItem().getAudioItemId(), mScreenWidth);
        } else {
            return new com.amazon.alexamediaplayer.speechmodel.audioplayer.GetPlayerInfoEvent("audioItemId", event.getAudioItem().getAudioItemId(), mScreenWidth);
        }
    }
}
