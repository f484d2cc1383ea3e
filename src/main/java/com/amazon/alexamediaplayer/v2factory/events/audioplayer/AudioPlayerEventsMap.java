/*
 * Holds two fixed lookup tables, one per major interface version, that map an AudioPlayer event
 * key to the converter that turns an SDK event into its speech-model counterpart. Both tables are
 * built once during class initialization, before any method here can run, and are never changed
 * afterwards. A caller picks a table with getSupportedAudioPlayerEventsMap, builds the lookup key
 * with toKey, and fetches the converter. Every caller shares the same converter instances.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.AudioPlayerVersion.MajorVersion;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Class to encapsulate all supported AudioPlayer Events.
 */
public class AudioPlayerEventsMap {
    /**
     * Table for the 0.x interface, with 14 entries. Its PlaybackFailed and PlaybackStopped entries
     * use the 0.x converters, which emit error and interrupted events. It is the only table with
     * PlaybackIdle. Guava's builder rejects a repeated key at build time, so a duplicate put would
     * make class initialization fail.
     */
    private static final Map<String, ConvertibleAudioPlayerEvent> SUPPORTED_EVENTS_0X =
            ImmutableMap.<String, ConvertibleAudioPlayerEvent>builder()
                .put(toKey("AudioPlayer", "PlaybackFailed"),
                        new ConvertibleAudioPlaybackFailedEvent())
                .put(toKey("AudioPlayer", "PlaybackNearlyFinished"),
                        new ConvertibleAudioPlaybackNearlyFinishedEvent())
                .put(toKey("AudioPlayer", "ProgressReportDelayElapsed"),
                        new ConvertibleAudioProgressReportDelayEvent())
                .put(toKey("AudioPlayer", "ProgressReportIntervalElapsed"),
                        new ConvertibleAudioProgressReportIntervalEvent())
                .put(toKey("AudioPlayer", "StreamMetadataExtractedEvent"),
                        new ConvertibleStreamMetadataExtractedEvent())
                .put(toKey("AudioPlayer", "PlaybackFinished"),
                        new ConvertibleAudioPlaybackFinishedEvent())
                .put(toKey("AudioPlayer", "PlaybackIdle"),
                        new ConvertibleAudioPlaybackIdleEvent())
                .put(toKey("AudioPlayer", "PlaybackStarted"),
                        new ConvertibleAudioPlaybackStartedEvent())
                .put(toKey("AudioPlayer", "PlaybackStopped"),
                        new ConvertibleAudioPlaybackStoppedEvent())
                .put(toKey("AudioPlayer", "PlaybackStutterFinished"),
                        new ConvertibleAudioPlaybackStutterFinishedEvent())
                .put(toKey("AudioPlayer", "PlaybackStutterStarted"),
                        new ConvertibleAudioPlaybackStutterStartedEvent())
                .put(toKey("AudioPlayer", "PlaybackResumed"),
                        new ConvertibleAudioPlaybackResumedEvent())
                .put(toKey("AudioPlayer", "PlaybackPaused"),
                        new ConvertibleAudioPlaybackPausedEvent())
                .put(toKey("AudioPlayer", "ProgressReportIntervalUpdated"),
                        new ConvertibleAudioProgressReportIntervalUpdatedEvent())
            .build();
    /**
     * Table for the 1.x interface, with 15 entries. It drops PlaybackIdle, adds
     * PlaybackQueueCleared and PlaybackSeeked, and uses the 1x converters for PlaybackFailed,
     * PlaybackStopped and the progress and metadata events. Entries that name the same class as
     * the 0.x table still get their own instance, so the two tables share no converter objects.
     */
    private static final Map<String, ConvertibleAudioPlayerEvent> SUPPORTED_EVENTS_1X =
            ImmutableMap.<String, ConvertibleAudioPlayerEvent>builder()
                .put(toKey("AudioPlayer", "PlaybackFailed"),
                        new ConvertibleAudioPlaybackFailed1xEvent())
                .put(toKey("AudioPlayer", "ProgressReportDelayElapsed"),
                        new ConvertibleAudioProgressReportDelay1xEvent())
                .put(toKey("AudioPlayer", "ProgressReportIntervalElapsed"),
                        new ConvertibleAudioProgressReportInterval1xEvent())
                .put(toKey("AudioPlayer", "StreamMetadataExtractedEvent"),
                        new ConvertibleStreamMetadataExtracted1xEvent())
                .put(toKey("AudioPlayer", "PlaybackStopped"),
                        new ConvertibleAudioPlaybackStopped1xEvent())
                .put(toKey("AudioPlayer", "PlaybackQueueCleared"),
                        new ConvertibleAudioPlaybackQueueClearedEvent())
                .put(toKey("AudioPlayer", "PlaybackSeeked"),
                        new ConvertibleAudioPlaybackSeekedEvent())
                .put(toKey("AudioPlayer", "PlaybackNearlyFinished"),
                        new ConvertibleAudioPlaybackNearlyFinishedEvent())
                .put(toKey("AudioPlayer", "PlaybackFinished"),
                        new ConvertibleAudioPlaybackFinishedEvent())
                .put(toKey("AudioPlayer", "PlaybackStarted"),
                        new ConvertibleAudioPlaybackStartedEvent())
                .put(toKey("AudioPlayer", "PlaybackStutterFinished"),
                        new ConvertibleAudioPlaybackStutterFinishedEvent())
                .put(toKey("AudioPlayer", "PlaybackStutterStarted"),
                        new ConvertibleAudioPlaybackStutterStartedEvent())
                .put(toKey("AudioPlayer", "PlaybackResumed"),
                        new ConvertibleAudioPlaybackResumedEvent())
                .put(toKey("AudioPlayer", "PlaybackPaused"),
                        new ConvertibleAudioPlaybackPausedEvent())
                .put(toKey("AudioPlayer", "ProgressReportIntervalUpdated"),
                        new ConvertibleAudioProgressReportIntervalUpdatedEvent())
                .build();

    /**
     * Defaults to AUDIOPLAYER_0X if Major Version is not passed in.
     * @return map
     */
    public static Map<String, ConvertibleAudioPlayerEvent> getSupportedAudioPlayerEventsMap() {
        // Always hands back the 0.x table. A caller that needs 1.x-only events such as
        // PlaybackSeeked or PlaybackQueueCleared must use the versioned overload instead.
        return getSupportedAudioPlayerEventsMap(MajorVersion.AUDIOPLAYER_0X);
    }

    /**
     * Fetch the supported audio player events based on the Major Version used.
     * @param majorVersion pass in Major Version of type AudioPlayerVersion.MajorVersion
     * @return map
     */
    public static Map<String, ConvertibleAudioPlayerEvent> getSupportedAudioPlayerEventsMap(MajorVersion majorVersion) {
        // Only an exact AUDIOPLAYER_0X match selects the 0.x table. Every other value, including
        // null, falls through to the 1.x table. Reference comparison is enough for enum constants.
        if (majorVersion == MajorVersion.AUDIOPLAYER_0X) {
            return SUPPORTED_EVENTS_0X;
        }
        // The returned map is the shared immutable instance, not a copy, so a put or remove on it
        // throws UnsupportedOperationException.
        return SUPPORTED_EVENTS_1X;
    }

    /**
     * Helper method to create the keys for the map.
     * @param namespace Contains interface name.
     * @param event Contains event name.
     * @return the namespace followed by the event name
     */
    public static final String toKey(String namespace, String event) {
        // Plain concatenation with no separator: ("AudioPlayer", "PlaybackFailed") gives
        // "AudioPlayerPlaybackFailed", and a null argument becomes the text "null". A lookup only
        // matches when the caller builds its key with this same method.
        return namespace + event;
    }
}
