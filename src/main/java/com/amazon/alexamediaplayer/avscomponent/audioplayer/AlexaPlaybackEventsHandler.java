/*
 * Turns track and player state changes reported by the StateManager into AudioPlayer playback
 * events sent through the communicator. The constructor registers the handler as both a
 * track-state and a player-state listener. Both callbacks ignore changes when the audio player is
 * not active or the track info is a RalphAudioPlayerTrackInfo. onTrackStateChange chooses an event
 * from the new and previous state, and each notify method pairs that event with the playback state
 * from PlaybackStateUtil. The stutter timer, the currentStreamHasStarted flag and
 * lastFinishedTrack carry state from one callback to the next.
 */
package com.amazon.alexamediaplayer.avscomponent.audioplayer;

import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.PlayerStateChangeListener;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.api.communicator.IAudioPlayerCommunicator;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackFinishedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackIdleEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackPausedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackResumedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackStartedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackStoppedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackStutterFinishedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackStutterStartedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PlaybackStateUtil;
import com.amazon.alexamediaplayer.util.PriorityProvider;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class AlexaPlaybackEventsHandler extends AbstractAudioPlayerListener
        implements PlayerStateChangeListener, TrackStateChangeListener, PriorityProvider {
    private final static NiceLogger LOGGER = AMPLogger.loggerForClass(AlexaPlaybackEventsHandler.class);
    /**
     * Started when a track drops from PLAYING to BUFFERING and finished when it returns to
     * PLAYING. It is reset on FINISHED, STOPPED and TRANSIENT_STOPPED, so a stutter that began
     * before one of those is never reported as finished.
     */
    private final StutterTimer stutterTimer;
    private final StateManager stateManager;
    private final IAudioPlayerCommunicator audioPlayerCommunicator;
    /**
     * Written only by notifyPlaybackFinished and read by notifyPlaybackIdle. It stays null until
     * the first track finishes, and in that case the idle event carries a null segment id.
     */
    private AudioPlayerTrackInfo lastFinishedTrack;

    // The current stream has started playing, i.e. has transitioned to TrackState.PLAYING.
    // Reset when the track goes idle.
    private boolean currentStreamHasStarted = false;

    public AlexaPlaybackEventsHandler(IAudioPlayerCommunicator audioPlayerCommunicator, StateManager stateManager) {
        this.audioPlayerCommunicator = audioPlayerCommunicator;
        this.stutterTimer = new StutterTimer();
        this.stateManager = stateManager;
        this.stateManager.addTrackStateChangeListener(this);
        this.stateManager.addPlayerStateChangeListener(this);
    }

    void notifyPlaybackStarted(StateBag stateBag) {
        AudioPlayerTrackInfo trackInfo = (AudioPlayerTrackInfo) stateBag.getTrackInfo();
        LOGGER.d("notifyPlaybackStarted for stream [%s]", trackInfo.getTrackId());
        AudioPlayerPlaybackState playbackState = getAudioPlayerPlaybackState(stateManager, trackInfo);

        // On the first PLAYING of a stream the reported offset is the stream's configured start
        // offset, not the position PlaybackStateUtil computed, and the stutter duration is forced
        // to 0. For example, a stream with a 30000 ms offset reports offsetMs 30000. This works
        // only because onTrackStateChange sets currentStreamHasStarted after this call returns.
        if (!currentStreamHasStarted) {
            long basePosition = trackInfo.getTypedStream().getOffsetInMilliseconds();
            playbackState = AudioPlayerPlaybackState
                    .builder()
                    .contentToken(playbackState.getContentToken())
                    .offsetMs(basePosition)
                    .playerActivity(playbackState.getPlayerActivity())
                    .stutterDurationInMilliseconds(0L)
                    .playbackAttributes(trackInfo.getCurrentPlaybackAttributes())
                    .build();
        }

        // The segment id comes from the track info, so an override set through
        // AudioPlayerTrackInfo.setSegmentId takes precedence over the stream's event id.
        audioPlayerCommunicator.sendEvent(AudioPlaybackStartedEvent.builder().build().setSegmentId(trackInfo.getSegmentId()), playbackState);
    }

    void notifyPlaybackStutterStarted(StateBag stateBag) {
        stutterTimer.start();
        AudioPlayerTrackInfo trackInfo = (AudioPlayerTrackInfo)stateBag.getTrackInfo();

        LOGGER.d("notifyPlaybackStutterStarted " + trackInfo.getTrackId());
        AudioPlayerPlaybackState playbackState = getAudioPlayerPlaybackState(stateManager, trackInfo);
        LOGGER.d("sending playback notifyPlaybackStutterStarted");
        audioPlayerCommunicator.sendEvent(AudioPlaybackStutterStartedEvent.builder().build().setSegmentId(trackInfo.getSegmentId()), playbackState);
    }

    void notifyPlaybackFinished(StateBag stateBag) {
        AudioPlayerTrackInfo trackInfo = (AudioPlayerTrackInfo) stateBag.getTrackInfo();
        LOGGER.d("notifyPlaybackFinished for stream [%s]", trackInfo.getTrackId());
        AudioPlayerPlaybackState playbackState = getAudioPlayerPlaybackState(stateManager, trackInfo);

        // The track is remembered before the event is sent, so a later player IDLE can report
        // against the track that just finished.
        this.lastFinishedTrack = trackInfo;
        // popPlaybackReports drains the track's reports, so a second pop for the same position
        // returns whatever the provider has left. It also throws unless the calling frame's class
        // is under the com.amazon.alexamediaplayer prefix.
        audioPlayerCommunicator.sendEvent(AudioPlaybackFinishedEvent
                .builder()
                .playbackReports(trackInfo.popPlaybackReports())
                .build()
                .setSegmentId(trackInfo.getSegmentId()),
                playbackState);
    }

    void notifyPlaybackStutterFinished(StateBag stateBag) {
        // The timer has to be finished before duration() is read in the event builder below, so
        // the reported stutter length covers the whole buffering period.
        stutterTimer.finish();
        AudioPlayerTrackInfo trackInfo = (AudioPlayerTrackInfo)stateBag.getTrackInfo();
        LOGGER.d("notifyPlaybackStutterFinished " + trackInfo.getTrackId());
        AudioPlayerPlaybackState playbackState = getAudioPlayerPlaybackState(stateManager, trackInfo);
        LOGGER.d("sending playback notifyPlaybackStutterFinished");
        audioPlayerCommunicator.sendEvent(AudioPlaybackStutterFinishedEvent.builder()
                .stutterDurationInMilliseconds(stutterTimer.duration()).build().setSegmentId(trackInfo.getSegmentId()), playbackState);
    }

    void notifyPlaybackStopped(StateBag stateBag) {
        AudioPlayerTrackInfo trackInfo = (AudioPlayerTrackInfo)stateBag.getTrackInfo();
        LOGGER.d("notifyPlaybackStopped " + trackInfo.getTrackId());
        AudioPlayerPlaybackState playbackState = getAudioPlayerPlaybackState(stateManager, trackInfo);

        LOGGER.d("sending playback interrupted");
        audioPlayerCommunicator.sendEvent(AudioPlaybackStoppedEvent
                .builder()
                .playbackReports(trackInfo.popPlaybackReports())
                .build()
                .setSegmentId(trackInfo.getSegmentId()), playbackState);
    }

    /**
     * The stateBag is not used here; the event describes lastFinishedTrack, which may be null.
     */
    void notifyPlaybackIdle(StateBag stateBag) {
        LOGGER.d("notifyPlaybackIdle");
        AudioPlayerPlaybackState playbackState = getAudioPlayerPlaybackState(stateManager, lastFinishedTrack);
        audioPlayerCommunicator.sendEvent(AudioPlaybackIdleEvent.builder().build().setSegmentId(lastFinishedTrack != null ? lastFinishedTrack.getSegmentId() : null), playbackState);
    }

    void notifyPlaybackPaused(StateBag stateBag) {
        AudioPlayerTrackInfo trackInfo = (AudioPlayerTrackInfo)stateBag.getTrackInfo();
        LOGGER.d("notifyPlaybackPaused " + trackInfo.getTrackId());
        AudioPlayerPlaybackState playbackState = getAudioPlayerPlaybackState(stateManager, trackInfo);

        LOGGER.d("sending playback notifyPlaybackPaused");
        audioPlayerCommunicator.sendEvent(AudioPlaybackPausedEvent.builder().build().setSegmentId(trackInfo.getSegmentId()), playbackState);
    }

    void notifyPlaybackResumed(StateBag stateBag) {
        AudioPlayerTrackInfo trackInfo = (AudioPlayerTrackInfo)stateBag.getTrackInfo();
        LOGGER.d("notifyPlaybackResumed " + trackInfo.getTrackId());
        AudioPlayerPlaybackState playbackState = getAudioPlayerPlaybackState(stateManager, trackInfo);

        LOGGER.d("sending playback notifyPlaybackResumed");
        audioPlayerCommunicator.sendEvent(AudioPlaybackResumedEvent.builder().build().setSegmentId(trackInfo.getSegmentId()), playbackState);
    }

    @Override
    public void onTrackStateChange(TrackState playbackState, TrackState previousState, StateBag stateBag) {
        if (!isAudioPlayerActive(stateBag)) {
            LOGGER.v("AudioPlayer not active");
            return;
        }

        if (stateBag.getTrackInfo() instanceof RalphAudioPlayerTrackInfo) {
            LOGGER.v("Not emitting playback events during RALPH playback");
            return;
        }

        LOGGER.i("onTrackStateChange. new state = %s", playbackState);
        // Cases are chosen from the new state and the previous state. For example,
        // PLAYING→BUFFERING→PLAYING sends a stutter start and then a stutter finish, while
        // TRANSIENT_STOPPED→PLAYING sends resumed.
        switch (playbackState) {
            case FINISHED:
                notifyPlaybackFinished(stateBag);
                // Resetting here keeps the next track's first PLAYING from being taken for the end
                // of a stutter.
                stutterTimer.reset();
                break;
            case PLAYING:
                // The stutter check comes first, so returning from a stutter never produces a
                // started or resumed event. The resume branch cannot meet a running timer because
                // TRANSIENT_STOPPED resets it.
                if (stutterTimer.isStuttering()) {
                    notifyPlaybackStutterFinished(stateBag);
                } else if (previousState == TrackState.TRANSIENT_STOPPED) {
                    notifyPlaybackResumed(stateBag);
                } else {
                    notifyPlaybackStarted(stateBag);
                }
                // Set after the notify call so that notifyPlaybackStarted still sees false on the
                // stream's first PLAYING.
                currentStreamHasStarted = true;
                break;
            case BUFFERING:
                // BUFFERING that does not come straight from PLAYING, such as the initial load,
                // sends nothing and does not start the timer.
                if (previousState == TrackState.PLAYING) {
                    notifyPlaybackStutterStarted(stateBag);
                }
                break;
            case IDLE:
                // Clearing the flag makes the next stream's first PLAYING report its start offset
                // again.
                currentStreamHasStarted = false;
                break;
            case STOPPED:
                // A stop is reported only if playback had really begun. For example,
                // PLAYING→STOPPED sends stopped, but BUFFERING→STOPPED before any PLAYING, with
                // the flag false, sends nothing.
                if (
                    previousState == TrackState.PLAYING
                    || previousState == TrackState.BUFFERING && currentStreamHasStarted
                    || previousState == TrackState.TRANSIENT_STOPPED && currentStreamHasStarted
                ) {
                    notifyPlaybackStopped(stateBag);
                }
                stutterTimer.reset();
                break;
            case TRANSIENT_STOPPED:
                // Same rule as for STOPPED, except that a pause coming from TRANSIENT_STOPPED is
                // not reported again.
                if (
                    previousState == TrackState.PLAYING
                    || previousState == TrackState.BUFFERING && currentStreamHasStarted
                ) {
                    notifyPlaybackPaused(stateBag);
                }
                stutterTimer.reset();
                break;
            default:
                LOGGER.wtf("Unknown playback state: %s", playbackState);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(PlayerState newState, PlayerState oldState, StateBag stateBag) {
        if (!isAudioPlayerActive(stateBag)) {
            LOGGER.v("AudioPlayer not active");
            return;
        }

        if (stateBag.getTrackInfo() instanceof RalphAudioPlayerTrackInfo) {
            LOGGER.v("Not emitting playback events during RALPH playback");
            return;
        }

        // Of all player states, only IDLE produces an event.
        if (newState == PlayerState.IDLE) {
            notifyPlaybackIdle(stateBag);
        }
    }

    /**
     * Package-private and non-static, so the playback state lookup can be overridden; every notify
     * method goes through it.
     */
    AudioPlayerPlaybackState getAudioPlayerPlaybackState(StateManager stateManager, TrackInfo trackInfo) {
        return PlaybackStateUtil.get(stateManager, trackInfo);
    }

    /**
     * The sibling listeners in this package return 6 and 7.
     */
    @Override
    public int providePriority() {
        return 5;
    }
}
