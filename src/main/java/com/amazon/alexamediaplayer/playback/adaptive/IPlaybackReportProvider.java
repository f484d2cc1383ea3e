package com.amazon.alexamediaplayer.playback.adaptive;

import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackAttributes;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;

import java.util.List;

/**
 * Tells the attributes a track is played with, and reports the spans played with each.
 */
public interface IPlaybackReportProvider {
    /**
     * @return the attributes playback has at the given track time, or null if none are known
     */
    PlaybackAttributes getPlaybackAttributesAtTime(long mediaTimeMs);

    /**
     * @return the reports of the spans played up to the given track time; they are not returned
     * again
     */
    List<PlaybackReport> popPlaybackReports(long mediaTimeMs);
}
