/*
 * Connects now-playing GUI events on the EventBus to the media session. Each button, seek, caption
 * or alarm event becomes a call on the transport controls of the MediaControllerCompat given
 * through setMediaController, and is not sent when none is set. onResume and onPause add and
 * remove the bus subscription, so events arrive only while the handler is resumed. Next, previous
 * and thumbs-down post TrackTransitionEvent(true). This handler also receives that event and uses
 * it to restart a five-second timer, which posts TrackTransitionEvent(false) when it runs out.
 */
package com.amazon.alexamediaplayer.runtime.nowplaying;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.media.session.MediaControllerCompat;

import com.amazon.alexamediaplayer.musicalarms.MusicAlarmMediaSessionUtil;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayergui.ButtonClickedEvent;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TransportLayoutType;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.event.PlaybackSeekEvent;
import com.amazon.libretto.event.TrackTransitionEvent;
import com.amazon.libretto.event.musicalarm.MusicAlarmEvent;
import com.amazon.libretto.event.playback.ClosedCaptionsToggleEvent;
import com.amazon.libretto.event.playback.LyricsButtonEvent;
import com.amazon.libretto.event.playback.NextButtonEvent;
import com.amazon.libretto.event.playback.PauseButtonEvent;
import com.amazon.libretto.event.playback.PlayButtonEvent;
import com.amazon.libretto.event.playback.PreviousButtonEvent;
import com.amazon.libretto.event.playback.RepeatButtonEvent;
import com.amazon.libretto.event.playback.ShuffleButtonEvent;
import com.amazon.libretto.event.playback.ThumbsDownButtonEvent;
import com.amazon.libretto.event.playback.ThumbsUpButtonEvent;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlaybackControlEventsHandler {
    private static final NiceLogger LOGGER = Logger.forClass(PlaybackControlEventsHandler.class);

    /**
     * The longest time a track can stay in transition before the false event is posted, unless a
     * new in-transition event restarts the count.
     */
    private static final long TRACK_TRANSITION_TIMEOUT_MILLISECONDS = TimeUnit.SECONDS.toMillis(5);

    private final EventBus eventBus;
    /**
     * Replaced from outside at any time; every handler checks it for null before using it.
     */
    private MediaControllerCompat mediaController;

    // Once a track is in transition, this timer posts a TrackTransitionEvent with false after the
    // timeout, so the GUI is not left in a state where it would always display a spinner.
    private CountDownTimer trackTransitionTimeout = new CountDownTimer(TRACK_TRANSITION_TIMEOUT_MILLISECONDS, 1000L) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            eventBus.post(new TrackTransitionEvent(false));
        }
    };


    /**
     * Package-private so a specific bus can be supplied; the public constructor uses the default
     * bus.
     */
    PlaybackControlEventsHandler(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public PlaybackControlEventsHandler() {
        this(EventBus.getDefault());
    }

    /**
     * The previous timer is not cancelled here, so if it is already running it can still post its
     * false event.
     */
    void setTrackTransitionTimeout(CountDownTimer trackTransitionTimeout) {
        this.trackTransitionTimeout = trackTransitionTimeout;
    }

    public void onPause() {
        // Unregistering stops every subscription, so button events posted while paused are lost. A
        // running transition timer is not cancelled and can still post.
        eventBus.unregister(this);
    }

    public void onResume() {
        /*
         * Avoid registering on the event bus more than once, which would result
         * in updates coming through multiple times.
         */
        if (!eventBus.isRegistered(this)) {
            // Registering also delivers the latest sticky ClosedCaptionsToggleEvent at once, so
            // the caption state is applied again on each resume if a controller is set.
            eventBus.register(this);
        }
    }

    @Subscribe
    public void onTrackTransitionEvent(TrackTransitionEvent trackTransitionEvent) {
        // Only true events restart the timer. A false event, including the one the timer posts
        // itself, leaves the timer alone, so while registered the false event follows at most five
        // seconds after the last true one.
        if (trackTransitionEvent.isTrackInTransition()) {
            // Restart the countdown so we are not awaiting the track change forever.
            trackTransitionTimeout.cancel();
            trackTransitionTimeout.start();
        }
    }

    @Subscribe
    public void onPreviousEvent(PreviousButtonEvent previousEvent) {
        // The transition is announced before the skip is requested, and is announced even when no
        // controller is set.
        eventBus.post(new TrackTransitionEvent(true));
        if (mediaController != null) {
            mediaController.getTransportControls().skipToPrevious();
        }
    }

    @Subscribe
    public void onPauseEvent(PauseButtonEvent pauseButtonEvent) {
        if (mediaController != null) {
            mediaController.getTransportControls().pause();
        }
    }

    @Subscribe
    public void onPlayEvent(PlayButtonEvent playButtonEvent) {
        if (mediaController != null) {
            mediaController.getTransportControls().play();
        }
    }

    @Subscribe
    public void onNextEvent(NextButtonEvent nextButtonEvent) {
        eventBus.post(new TrackTransitionEvent(true));
        if (mediaController != null) {
            mediaController.getTransportControls().skipToNext();
        }
    }


    @Subscribe
    public void onPlaybackSeekEvent(PlaybackSeekEvent playbackSeekEvent) {
        if (mediaController != null) {
            mediaController.getTransportControls().seekTo(playbackSeekEvent.getSeekTo());
        }
    }


    @Subscribe
    public void onShuffleEvent(ShuffleButtonEvent shuffleEvent) {
        // Shuffle, repeat and lyrics use the MUSIC layout, while thumbs up and thumbs down use
        // MUSIC_STATION.
        onTransportLayoutClick(TransportLayoutType.MUSIC, "shuffle", shuffleEvent.isSelected());
    }

    @Subscribe
    public void onRepeatEvent(RepeatButtonEvent repeatEvent) {
        onTransportLayoutClick(TransportLayoutType.MUSIC, "repeat", repeatEvent.isSelected());
    }

    @Subscribe
    public void onThumbsUpEvent(ThumbsUpButtonEvent thumbsUpEvent) {
        onTransportLayoutClick(TransportLayoutType.MUSIC_STATION, "thumbsUp", thumbsUpEvent.isSelected());
    }

    @Subscribe
    public void onThumbsDownEvent(ThumbsDownButtonEvent thumbsDownEvent) {
        // After this event is received the track is declared to be "in transition"
        eventBus.post(new TrackTransitionEvent(true));

        onTransportLayoutClick(TransportLayoutType.MUSIC_STATION, "thumbsDown", thumbsDownEvent.isSelected());
    }

    @Subscribe
    public void onLyricsEvent(LyricsButtonEvent lyricsButtonEvent) {
        onTransportLayoutClick(TransportLayoutType.MUSIC, "lyrics", lyricsButtonEvent.isSelected());
    }

    @Subscribe(sticky = true)
    public void onClosedCaptionsToggleEvent(ClosedCaptionsToggleEvent closedCaptionsEvent) {
        // Sticky, so a caption state posted before this handler registered is still applied once
        // it registers.
        LOGGER.d("Received ClosedCaptionsToggleEvent. Toggle State: " + closedCaptionsEvent.isSelected() + " Source: " + (closedCaptionsEvent.isFromSettings() ? "From Settings" : "From GUI"));
        if (mediaController != null) {
            mediaController.getTransportControls().setCaptioningEnabled(closedCaptionsEvent.isSelected());
        }
    }

    /**
     * Wraps the click in a ButtonClickedEvent under the "eventKey" extra and sends it as the
     * "buttonClicked" custom action. The selected flag becomes SELECTED or DESELECTED, so a
     * selected shuffle button sends (MUSIC, "shuffle", SELECTED). The event is built even when no
     * controller is set, and is then discarded.
     */
    private void onTransportLayoutClick(TransportLayoutType transportLayoutType, String actionName, boolean selected) {
        ButtonClickedEvent buttonClickedEvent = new ButtonClickedEvent(transportLayoutType.toString(), actionName,
                selected ? ButtonClickedEvent.ButtonEvent.SELECTED : ButtonClickedEvent.ButtonEvent.DESELECTED);
        Bundle extras = new Bundle();
        extras.putParcelable("eventKey", buttonClickedEvent);
        if (mediaController != null) {
            mediaController.getTransportControls().sendCustomAction("buttonClicked", extras);
        }
    }

    @Subscribe
    public void onMusicAlarmEvent(final MusicAlarmEvent musicAlarmEvent) {
        if (mediaController != null) {
            // The event type is matched as a string against the enum names; DISMISS and SNOOZE
            // each send their own session action.
            if (MusicAlarmEvent.MusicAlarmEventType.DISMISS.toString().equals(musicAlarmEvent.getEventType())) {
                LOGGER.i("onMusicAlarmEvent %s", musicAlarmEvent.getEventType());
                MusicAlarmMediaSessionUtil.sendDismissAction(mediaController);
            } else if (MusicAlarmEvent.MusicAlarmEventType.SNOOZE.toString().equals(musicAlarmEvent.getEventType())) {
                LOGGER.i("onMusicAlarmEvent %s", musicAlarmEvent.getEventType());
                MusicAlarmMediaSessionUtil.sendSnoozeAction(mediaController);
            }
            // Runs for every alarm event type, matched or not, so any alarm event pauses playback.
            mediaController.getTransportControls().pause();
        } else {
            LOGGER.w("MediaController was null, could not send mediasession "
                + musicAlarmEvent.getEventType()
                + " event");
        }
    }

    public void setMediaController(MediaControllerCompat mediaController) {
        // Until this is called, every control event is dropped.
        this.mediaController = mediaController;
    }

    public MediaControllerCompat getMediaController() {
        return mediaController;
    }

}
