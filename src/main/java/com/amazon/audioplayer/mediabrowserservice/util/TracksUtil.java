package com.amazon.audioplayer.mediabrowserservice.util;

import android.content.Intent;

/**
 * This is a simple util class to keep track whether a new track is playing
 */
public class TracksUtil {

    /**
     * Returns whether or not this given intent will trigger a new track playing.
     * @param intent the received intent
     * @return true if a track change is expected, false if not
     */
    public static boolean isTrackChangingIntent(Intent intent) {
        // Matches one of three actions exactly; a null action gives false.
        return "com.amazon.speech.prepare_AudioPlayer_Play".equals(intent.getAction())
                || "com.amazon.speech.AudioPlayer_Play".equals(intent.getAction())
                || "com.amazon.speech.AudioPlayer.Presentation_SetAudioItemMetadata".equals(intent.getAction());
    }
}
