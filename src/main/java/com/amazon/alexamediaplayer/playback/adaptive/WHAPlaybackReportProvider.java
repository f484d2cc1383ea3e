package com.amazon.alexamediaplayer.playback.adaptive;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackAttributes;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;
import com.amazon.whad.api.PlaybackAttributeInfo;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback reports of a whole home audio track, built from the attribute changes the whole home
 * audio service reports. Each change carries the stream time it takes effect at; the track's start
 * offset turns that into track time.
 */
public class WHAPlaybackReportProvider implements IPlaybackReportProvider {
    private long mStartOffsetMs;
    private long mReportedUpToMs;
    private PlaybackAttributes mCurrentAttributes;
    private long mCurrentStartMs;
    private final List<PlaybackReport> mPlaybackReports = new ArrayList<>();

    /**
     * Takes the offset of the track's start in the stream from the track.
     */
    public synchronized void setStartOffset(TrackInfo trackInfo) {
        mStartOffsetMs = trackInfo.getPositionAdjust();
    }

    /**
     * The attributes in effect until now are reported up to the time the new ones start.
     */
    public synchronized void addState(PlaybackAttributeInfo attributeInfo) {
        final PlaybackAttributes attributes = new PlaybackAttributes(attributeInfo.name,
                attributeInfo.codec, attributeInfo.samplingRateHz, attributeInfo.bitrateBps);
        // Stream time becomes track time, clamped at 0. With a start offset of 10000 ms, a change
        // at stream time 12000 starts at 2000 ms, and one at 8000 starts at 0.
        final long startMs = Math.max(0, attributeInfo.startOffsetMs - mStartOffsetMs);
        // The same attributes again are not a change, so the current span just goes on.
        if (attributes.equals(mCurrentAttributes)) {
            return;
        }
        // The current span is closed only if it has length. A change at or before its start
        // reports nothing for it.
        if (mCurrentAttributes != null && startMs > mCurrentStartMs) {
            mPlaybackReports.add(new PlaybackReport(mCurrentStartMs, startMs, mCurrentAttributes));
        }
        mCurrentAttributes = attributes;
        // The new span never starts before the time popPlaybackReports has already reported up to,
        // so reported spans do not overlap.
        mCurrentStartMs = Math.max(startMs, mReportedUpToMs);
    }

    @Override
    public synchronized PlaybackAttributes getPlaybackAttributesAtTime(long mediaTimeMs) {
        // The time is not consulted: this is the attributes last added, or null before the first
        // addState.
        return mCurrentAttributes;
    }

    @Override
    public synchronized List<PlaybackReport> popPlaybackReports(long mediaTimeMs) {
        // Reports the current span up to mediaTimeMs and moves its start there, so the next pop or
        // change goes on from that time.
        if (mCurrentAttributes != null && mediaTimeMs > mCurrentStartMs) {
            mPlaybackReports.add(new PlaybackReport(mCurrentStartMs, mediaTimeMs, mCurrentAttributes));
            mCurrentStartMs = mediaTimeMs;
        }
        mReportedUpToMs = Math.max(mReportedUpToMs, mediaTimeMs);
        // The reports are copied before the list is cleared, so the returned list keeps them.
        final List<PlaybackReport> reports = ImmutableList.copyOf(mPlaybackReports);
        mPlaybackReports.clear();
        return reports;
    }
}
