/*
 * Turns skip-forward and skip-back requests into a 30-second seek inside the current track, or
 * into a next or previous track event when no such seek is allowed. Three sticky EventBus
 * subscribers cache the track length, the playback progress and the delegate's whole-home-audio
 * flag. The skip methods read only those cached values, so their result depends on which events
 * have arrived since register was called.
 */
package com.amazon.libretto.controllers;

import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioPlaybackDelegate;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.event.PlaybackProgressUpdateEvent;
import com.amazon.libretto.event.PlaybackSeekEvent;
import com.amazon.libretto.event.PlayerInfoChangeEvents;
import com.amazon.libretto.event.TrackStateChangedEvent;
import com.amazon.libretto.event.playback.NextButtonEvent;
import com.amazon.libretto.event.playback.PreviousButtonEvent;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Determines the appropriate skip actions based on player state.
 */
public class SkipHandler {

    static final long SKIP_DELTA_MILLIS = TimeUnit.SECONDS.toMillis(30);
    private static final NiceLogger LOGGER = LogUtil.loggerForClass(SkipHandler.class);

    private final EventBus eventBus;

    /**
     * Starts at 0, so every local seek check fails until a progress-info event arrives, and skips
     * fall back to track events.
     */
    private long trackLengthMillis = 0;
    private long trackProgressMillis;
    private boolean isWhaTrack = false;

    SkipHandler(final EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public SkipHandler() {
        this(EventBus.getDefault());
    }

    @Subscribe(sticky = true)
    public void onProgressInfoChangeEvent(final PlayerInfoChangeEvents.ProgressInfoChangeEvent event) {
        // Media length arrives in seconds and is stored in milliseconds. A null event or null info
        // stores -1, which fails every destination just as 0 does.
        trackLengthMillis = event != null && event.getChangedInfo() != null
                ? TimeUnit.SECONDS.toMillis(event.getChangedInfo().getMediaLength())
                : -1;
    }

    @Subscribe(sticky = true)
    public void onTrackStateChangedEvent(final TrackStateChangedEvent event) {
        isWhaTrack = event != null && event.getStateBag() != null
                && WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(
                event.getStateBag().getTrackInfo());
    }

    @Subscribe(sticky = true)
    public void onPlaybackProgressUpdateEvent(final PlaybackProgressUpdateEvent event) {
        if (event == null) {
            LOGGER.wtf("PlaybackProgressUpdateEvent is null");
            return;
        }
        trackProgressMillis = event.getPlaybackProgress();
    }

    public void handleSkipForward() {
        // Example: at progress 100000 ms with length 240000 ms, this seeks to 130000. At progress
        // 220000 the target 250000 is past the end, so NextButtonEvent is posted.
        if (!trySeekLocally(trackProgressMillis + SKIP_DELTA_MILLIS)) {
            LOGGER.d("Sending next event.");
            eventBus.post(new NextButtonEvent());
        }
    }

    public void handleSkipBack() {
        // At progress 10000 the target is -20000, which fails the non-negative check, so
        // PreviousButtonEvent is posted.
        if (!trySeekLocally(trackProgressMillis - SKIP_DELTA_MILLIS)) {
            LOGGER.d("Sending previous event.");
            eventBus.post(new PreviousButtonEvent());
        }
    }

    void register() {
        // Registering makes EventBus deliver the latest sticky events to the three subscribers,
        // which fills the cached state at once.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    void unregister() {
        eventBus.unregister(this);
    }

    private boolean trySeekLocally(final long destinationPositionMillis) {
        if (canSeekLocally(destinationPositionMillis)) {
            LOGGER.d("Seeking to %d", destinationPositionMillis);
            eventBus.post(new PlaybackSeekEvent(destinationPositionMillis));
            return true;
        }
        return false;
    }

    private boolean canSeekLocally(final long destinationPositionMillis) {
        // Allowed only for a track not flagged as whole-home audio and a target in [0,
        // trackLength). A target equal to the length counts as past the end.
        final boolean canSeekLocally = !isWhaTrack && destinationPositionMillis >= 0
                && destinationPositionMillis < trackLengthMillis;
        LOGGER.d("canSeekLocally: %b - isWhaTrack: %b, trackLength: %d", canSeekLocally, isWhaTrack,
                trackLengthMillis);
        return canSeekLocally;
    }
}
