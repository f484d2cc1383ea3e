/*
 * Bridges EventBus button and playback events to the transport controls of a
 * MediaControllerCompat. Play, pause, skip, seek and captioning become direct calls, while
 * shuffle, repeat, thumbs and lyrics become a "buttonClicked" custom action carrying a
 * ButtonClickedEvent. Subscriptions are active from onResume to onPause, and controller commands
 * are skipped while no controller is set. Previous, next and thumbs-down post
 * TrackTransitionEvent(true), which restarts a five-second timer; when the timer finishes without
 * another true event, TrackTransitionEvent(false) is posted.
 */
package com.amazon.alexamediaplayer.runtime;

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
     * onTick is empty, so the one-second tick interval has no effect; only onFinish matters.
     */
    private static final long TRACK_TRANSITION_TIMEOUT_MILLISECONDS = TimeUnit.SECONDS.toMillis(5);
    private MediaControllerCompat mediaController;
    private final EventBus eventBus;
    private CountDownTimer trackTransitionTimeout = new CountDownTimer(TRACK_TRANSITION_TIMEOUT_MILLISECONDS, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            // This handler ignores false events, so posting one does not restart the timer.
            eventBus.post(new TrackTransitionEvent(false));
        }
    };

    PlaybackControlEventsHandler(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public PlaybackControlEventsHandler() {
        this(EventBus.getDefault());
    }

    void setTrackTransitionTimeout(CountDownTimer trackTransitionTimeout) {
        this.trackTransitionTimeout = trackTransitionTimeout;
    }

    public void onPause() {
        eventBus.unregister(this);
    }

    public void onResume() {
        // EventBus throws when the same subscriber registers twice, so resuming without a pause in
        // between stays harmless.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Subscribe
    public void onTrackTransitionEvent(TrackTransitionEvent trackTransitionEvent) {
        // cancel followed by start restarts the full five seconds, so rapid presses extend the
        // transition. Example: next pressed at 0 s and again at 3 s gives the false event at 8 s.
        if(trackTransitionEvent.isTrackInTransition()) {
            trackTransitionTimeout.cancel();
            trackTransitionTimeout.start();
        }
    }

    @Subscribe
    public void onPreviousEvent(PreviousButtonEvent previousButtonEvent) {
        // Posted even when no controller is set, and before the skip is requested.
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
    public void onShuffleEvent(ShuffleButtonEvent shuffleButtonEvent) {
        // Shuffle, repeat and lyrics report the MUSIC layout type; both thumbs buttons report
        // MUSIC_STATION.
        onTransportLayoutClick(TransportLayoutType.MUSIC, "shuffle", shuffleButtonEvent.isSelected());
    }

    @Subscribe
    public void onRepeatEvent(RepeatButtonEvent repeatButtonEvent) {
        onTransportLayoutClick(TransportLayoutType.MUSIC, "repeat", repeatButtonEvent.isSelected());
    }

    @Subscribe
    public void onThumbsUpEvent(ThumbsUpButtonEvent thumbsUpButtonEvent) {
        //Set as MUSIC_STATION.
        onTransportLayoutClick(TransportLayoutType.MUSIC_STATION, "thumbsUp", thumbsUpButtonEvent.isSelected());
    }

    @Subscribe
    public void onThumbsDownEvent(ThumbsDownButtonEvent thumbsDownButtonEvent) {
        // Thumbs-down is the only custom-action button that also starts a track transition.
        eventBus.post(new TrackTransitionEvent(true));
        //Same as above, uses MUSIC_STATION.
        onTransportLayoutClick(TransportLayoutType.MUSIC_STATION, "thumbsDown", thumbsDownButtonEvent.isSelected());
    }

    @Subscribe
    public void onLyricsEvent(LyricsButtonEvent lyricsButtonEvent) {
        onTransportLayoutClick(TransportLayoutType.MUSIC, "lyrics", lyricsButtonEvent.isSelected());
    }

    /**
     * Event posted when the Closed Captions toggle changes.
     * The subscription is sticky, so the last posted toggle state is delivered when this handler registers.
     */
    @Subscribe(sticky = true)
    public void onClosedCaptionsToggleEvent(ClosedCaptionsToggleEvent event) {
        LOGGER.d("Received ClosedCaptionsToggleEvent. Toggle State: " + event.isSelected() + " Source: " + (event.isFromSettings() ? "From Settings" : "From GUI"));
        // Sticky delivery happens at registration, so the stored state reaches the controller only
        // if it is set before onResume or before the next post.
        if (mediaController != null) {
            mediaController.getTransportControls().setCaptioningEnabled(event.isSelected());
        }
    }

    private void onTransportLayoutClick(TransportLayoutType transportLayoutType, String buttonName, boolean selected) {
        // selected maps to SELECTED, otherwise DESELECTED, and the layout type is sent as its
        // toString text.
        ButtonClickedEvent buttonClickedEvent = new ButtonClickedEvent(transportLayoutType.toString(), buttonName, selected ? ButtonClickedEvent.ButtonEvent.SELECTED : ButtonClickedEvent.ButtonEvent.DESELECTED);
        Bundle eventBundle = new Bundle();
        eventBundle.putParcelable("eventKey", buttonClickedEvent);
        if (mediaController != null) {
            mediaController.getTransportControls().sendCustomAction("buttonClicked", eventBundle);
        }
    }

    @Subscribe
    public void onMusicAlarmEvent(MusicAlarmEvent musicAlarmEvent) {
        if(mediaController != null) {
            // Every alarm event pauses first. DISMISS and SNOOZE then send their action, matched
            // by comparing the enum's string with getEventType; any other type only pauses.
            mediaController.getTransportControls().pause();
            if(MusicAlarmEvent.MusicAlarmEventType.DISMISS.toString().equals(musicAlarmEvent.getEventType())) {
                MusicAlarmMediaSessionUtil.sendDismissAction(mediaController);
            } else if (MusicAlarmEvent.MusicAlarmEventType.SNOOZE.toString().equals(musicAlarmEvent.getEventType())) {
                MusicAlarmMediaSessionUtil.sendSnoozeAction(mediaController);
            }
        } else {
            LOGGER.w("MediaController was null, could not send mediasession " + musicAlarmEvent.getEventType() + " event");
        }
    }

    public void setMediaController(MediaControllerCompat mediaController) {
        // Handlers read the field on each event, so replacing it takes effect on the next one.
        this.mediaController = mediaController;
    }

    public MediaControllerCompat getMediaController() {
        return mediaController;
    }
}
