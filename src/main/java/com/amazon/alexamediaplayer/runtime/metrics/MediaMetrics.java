package com.amazon.alexamediaplayer.runtime.metrics;

import com.amazon.alexa.flexiblemetrics.api.IMetric;

/**
 * Metric ids; the key string is what gets reported, so renaming a constant does not change the
 * emitted name while the key stays the same.
 */
public enum MediaMetrics implements IMetric {
    utteranceEndpointToBishopPlayDirective("utteranceEndpointToBishopPlayDirective"),

    utteranceEndpointToSpotifyPlayDirective("utteranceEndpointToSpotifyPlayDirective"),

    utteranceEndpointToStoreSequenceDirective("utteranceEndpointToStoreSequenceDirective"),

    playDirectiveToStream("playDirectiveToStream"),

    playDirectiveToStream_MusicAlarm("playDirectiveToStream_MusicAlarm"),

    storeSequenceToStream("storeSequenceToStream"),

    // Time from alarm time to playing music alarm
    alarmTimeToPlaybackStarted("alarmTimeToPlaybackStarted"),

    // Time from end of TTS to stream start with WHA cluster info present
    whaEndOfTTSToStream("whaEndOfTTSToStream"),

    // Time from end of TTS to stream start
    endOfTTSToStream("endOfTTSToStream"),

    initAlexaMediaPlayer("initAlexaMediaPlayer"),

    /**
     * The last constant ends with a semicolon, which the constructor and fields below require.
     */
    receivedSportsTemplate("receivedSportsTemplate");

    private final String key;

    MediaMetrics(final String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return this.key;
    }
}
