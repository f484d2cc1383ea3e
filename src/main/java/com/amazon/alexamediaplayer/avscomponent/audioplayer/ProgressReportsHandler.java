/*
 * Drives the AudioPlayer progress-report timers from track state, player state and seek events,
 * and sends the matching events through the communicator. When a track reaches IDLE on the
 * AudioPlayer interface, a one-time report and a recurring report are built from its track info.
 * PLAYING starts them, stopping or buffering pauses them, and FINISHED, an IDLE player or any IDLE
 * track drops them. Both reports share one Handler and one MainPlayer, and they fire back into the
 * two inner callback objects. RALPH tracks get no reports: their timers are dropped whenever such
 * a track is seen.
 */
package com.amazon.alexamediaplayer.avscomponent.audioplayer;

import android.os.Handler;

import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.PlayerStateChangeListener;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.api.communicator.IAudioPlayerCommunicator;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioProgressReportDelayElapsedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioProgressReportIntervalElapsedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.playback.SeekCompleteListener;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PlaybackStateUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Handles progress reports and their associated timers when a track is played
 * on the AudioPlayer context.
 */
public class ProgressReportsHandler extends AbstractAudioPlayerListener implements
        PlayerStateChangeListener, TrackStateChangeListener, SeekCompleteListener {

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(ProgressReportsHandler.class);

    /**
     * The callback objects are created once and reused by every report this handler builds, so
     * each new report fires into the same event-sending code.
     */
    private final OneTimeProgressReportCallback mOneTimeProgressReportCallback;
    private final RecurringProgressReportCallback mRecurringProgressReportCallback;
	private final Handler mHandler;
    private final IAudioPlayerCommunicator mCommunicator;

    /**
     * Null when the current track needs no such report; every timer helper checks for null before
     * calling the report.
     */
    private RecurringProgressReport mRecurringProgressReport;
    private OneTimeProgressReport mOneTimeProgressReport;

    /**
     * Last track state seen, stored before any AudioPlayer or RALPH filtering, so interval updates
     * and seek handling always see the current track's state; null until the first state change or
     * setTrackState.
     */
    private TrackState mTrackState;
    private final MainPlayer mMainPlayer;
    private final StateManager mStateManager;

    /**
     * Constructs a ProgressReportsHandler and registers it as a track state and player state listener
     * on the given {@link StateManager}.
     *
     * @param communicator A communicator implementation in order to have callbacks when special user actions occur.
     * @param stateManager An implementation of {@link StateManager}.
     * @param handler A {@link Handler} to be used for scheduling progress reports.
     * @param mainPlayer A media player.
     */
    public ProgressReportsHandler(IAudioPlayerCommunicator communicator, StateManager stateManager, Handler handler, MainPlayer mainPlayer) {
        mCommunicator = communicator;
        mStateManager = stateManager;
        mHandler = handler;
        mMainPlayer = mainPlayer;

        // Track and player state changes reach this object through these registrations; timers are
        // only created, started and dropped in response to them, to seek completion and to
        // interval updates.
        mStateManager.addTrackStateChangeListener(this);
        mStateManager.addPlayerStateChangeListener(this);

        mOneTimeProgressReportCallback = new OneTimeProgressReportCallback();
        mRecurringProgressReportCallback = new RecurringProgressReportCallback();
    }

    /**
     * Updates progress report interval with the provided value, resets the recurring progress report
     * timer and restarts it with the new interval duration.
     *
     * @param interval new recurring progress report interval
     * @return true if progress report interval was updated, false otherwise
     */
    public boolean updateProgressReportInterval(long interval) {
        // Interval changes apply only while playing; in any other state the request is refused and
        // the current interval stays.
        if (mTrackState != TrackState.PLAYING) {
            LOGGER.w("updateProgressReportInterval: Track was not in playing state. Not updating interval.");
            return false;
        }

        TrackInfo trackInfo = mStateManager.getTrackInfo();

        // onTrackStateChange drops the timers of RALPH tracks, so there is no recurring report
        // here to update.
        if (trackInfo instanceof RalphAudioPlayerTrackInfo) {
            LOGGER.d("updateProgressReportInterval: RALPH track is active, not updating interval");
            return false;
        }

        // Pausing before clearing removes the old report's pending post from the Handler; dropping
        // only the reference would leave it scheduled, and it would still fire. An interval of 0
        // leaves no recurring report, so resume does nothing, yet true is still returned.
        pauseRecurringTimer();
        clearRecurringTimer();
        initializeRecurringReport(interval);
        resumeRecurringTimer();
        return true;
    }

    /**
     * Starts whichever reports exist; calling start on a report that is already running only logs
     * a warning, so calling this again while playing does not schedule a second post.
     */
    private void resumeTimers() {
        LOGGER.d("resuming any stopped timers");
        mMainPlayer.updateTrackInfoPosition();
        if (mOneTimeProgressReport != null) {
            LOGGER.i("Starting OneTime Progress Report: " + mOneTimeProgressReport);
            mOneTimeProgressReport.start();
        }
        resumeRecurringTimer();
    }

    private void resumeRecurringTimer() {
        if (mRecurringProgressReport != null) {
            LOGGER.i("Starting Recurring Progress Report");
            mRecurringProgressReport.start();
        }
    }

    /**
     * Pausing keeps the report objects, and each report keeps the position where it last fired, so
     * the next start schedules only the time still owed. Example: duration 30000, last fired at
     * 30000, paused at 50000, so start gives 30000 - 20000 = 10000 ms.
     */
    private void pauseTimers() {
        LOGGER.d("stopping any running timers");
        if (mOneTimeProgressReport != null) {
            LOGGER.i("Pausing OneTime Progress Report");
            mOneTimeProgressReport.pause();
        }
        pauseRecurringTimer();
    }

    private void pauseRecurringTimer() {
        if (mRecurringProgressReport != null) {
            LOGGER.i("Pausing Recurring Progress Report");
            mRecurringProgressReport.pause();
        }
    }

    /**
     * Only drops the references; callers pause first (see resetTimers) so that no scheduled post
     * survives.
     */
    private void clearTimers() {
        mOneTimeProgressReport = null;
        clearRecurringTimer();
    }

    private void clearRecurringTimer() {
        mRecurringProgressReport = null;
    }

    /**
     * Package-private entry point used on IDLE; when reports are not required nothing is built,
     * and the fields keep whatever the preceding reset left in them.
     */
    void initializeProgressReports(AudioPlayerTrackInfo trackInfo) {
        LOGGER.d("initializing progress reports for track: " + trackInfo.getTrackId());
        LOGGER.v("are progress reports required: " + trackInfo.isProgressReportRequired());

        if (trackInfo.isProgressReportRequired()) {
            initializeOneTimeProgressReport(trackInfo);
            initializeRecurringReport(trackInfo);
        }
    }

    private void initializeOneTimeProgressReport(final AudioPlayerTrackInfo trackInfo) {
        long delay = trackInfo.getInitialProgressReportDelay();

        // A delay of 0 means this track has no one-time report; the field keeps its previous
        // value, which on the IDLE path has just been cleared.
        if (delay == 0) {
            LOGGER.d("Initial delay is 0. No one time report to initialize");
            return;
        }

        LOGGER.i("initializing One Time progress report at delay = " + delay);


        setCurrentOneTimeProgressReport(
                new OneTimeProgressReport(mMainPlayer, delay, mHandler, mOneTimeProgressReportCallback));
    }

    /**
     * Replaces the reference only; a report that may still be scheduled has to be paused by the
     * caller first.
     */
    void setCurrentOneTimeProgressReport(OneTimeProgressReport oneTimeProgressReport) {
        mOneTimeProgressReport = oneTimeProgressReport;
    }

    ProgressReport getCurrentOneTimeProgressReport() {
        return mOneTimeProgressReport;
    }

    private void initializeRecurringReport(final AudioPlayerTrackInfo trackInfo) {
        initializeRecurringReport(trackInfo.getRecurringProgressReportInterval());
    }

    private void initializeRecurringReport(long interval) {
        // As with the one-time delay, 0 disables recurring reports; an interval update with 0
        // therefore leaves no recurring report at all.
        if (interval == 0) {
            LOGGER.d("Interval is 0. No recurring progress report to initialize");
            return;
        }

        LOGGER.i("initializing recurring progress report at interval = " + interval);

        setCurrentRecurringProgressReport(
                new RecurringProgressReport(mMainPlayer, interval, mHandler, mRecurringProgressReportCallback));
    }

    void setCurrentRecurringProgressReport(RecurringProgressReport recurringReport) {
        mRecurringProgressReport = recurringReport;
    }

    ProgressReport getCurrentRecurringProgressReport() {
        return mRecurringProgressReport;
    }

    /**
     * The order matters: once the references are nulled, their pending posts could no longer be
     * removed.
     */
    private void resetTimers() {
        LOGGER.d("resetting ProgressReport timers");
        pauseTimers();
        clearTimers();
    }

    /**
     * Used after a seek: pausing and then starting again makes each report recompute its delay
     * from the new position, instead of keeping the delay it computed before the seek.
     */
    private void restartTimers() {
        LOGGER.d("resetting ProgressReport timers");
        pauseTimers();
        resumeTimers();
    }

    /* FOR USE WITH TRACK STATE CHANGES */

    @Override
    public void onTrackStateChange(TrackState newState, TrackState oldState, StateBag stateBag) {
        mTrackState = newState;

        // An IDLE track always drops the old timers, even on other interfaces, before the IDLE
        // case below may build new ones for an AudioPlayer track.
        if (newState == TrackState.IDLE) {
            resetTimers();
        }

        // ignore this event if it does not pertain to the AudioPlayer interface
        if (!isAudioPlayerActive(stateBag)) {
            LOGGER.d("AudioPlayer not active");
            return;
        }

        // Don't emit progress reports for RALPH playback
        if (stateBag.getTrackInfo() instanceof RalphAudioPlayerTrackInfo) {
            LOGGER.d("Not emitting progress reports during RALPH playback");
            resetTimers();
            return;
        }

        // The cast relies on every non-RALPH track info on an active AudioPlayer being an
        // AudioPlayerTrackInfo.
        AudioPlayerTrackInfo audioPlayerTrackInfo = (AudioPlayerTrackInfo)stateBag.getTrackInfo();
        switch (newState) {
            case IDLE:
                initializeProgressReports(audioPlayerTrackInfo);
                break;
            // These states keep the report objects, so a later PLAYING resumes them with only the
            // time still owed.
            case STOPPED:
            case TRANSIENT_STOPPED:
            case BUFFERING:
                pauseTimers();
                break;
            case PLAYING:
                resumeTimers();
                break;
            // FINISHED drops the reports; new ones come only from the track's next IDLE.
            case FINISHED:
                resetTimers();
                break;
            default:
                LOGGER.e("Unknown track state: " +  newState);
        }
    }

    /* FOR USE AS A CALLBACK WHEN A ONE TIME PROGRESS REPORT IS TRIGGERED */

    class OneTimeProgressReportCallback implements ProgressReport.OnProgressReportTriggered {
        /**
         * Sends a delay-elapsed event with the current playback state; with a null communicator
         * the report still fires, but nothing is sent.
         */
        public void onProgressReport() {
            LOGGER.i("Emitting one time progress report");

            mMainPlayer.updateTrackInfoPosition();

            if( mCommunicator != null) {
                mCommunicator.sendEvent(
                        AudioProgressReportDelayElapsedEvent.builder().build(),
                        PlaybackStateUtil.get(mStateManager));
            }
        }
    }

    /* FOR USE AS A CALLBACK WHEN A RECURRING PROGRESS REPORT IS TRIGGERED */

    class RecurringProgressReportCallback implements ProgressReport.OnProgressReportTriggered {
        public void onProgressReport() {
            LOGGER.i("Emitting recurring progress report");

            mMainPlayer.updateTrackInfoPosition();

            if( mCommunicator != null) {
                // The player's current track info supplies the playback reports, and an empty list
                // is sent when there is none; RalphAudioPlayerTrackInfo throws on
                // popPlaybackReports, which is why RALPH tracks never keep a recurring report.
                AudioPlayerPlaybackState playbackState = PlaybackStateUtil.get(mStateManager);
                TrackInfo trackInfo = mMainPlayer.getTrackInfo();
                List<PlaybackReport> reports = trackInfo != null ?
                        trackInfo.popPlaybackReports() : ImmutableList.of();

                mCommunicator.sendEvent(
                        AudioProgressReportIntervalElapsedEvent.builder()
                                .playbackReports(reports)
                                .build(),
                        playbackState);
            }
        }
    }

    /* FOR USE AS A CALLBACK WHEN AN ASYNC SEEK HAS COMPLETED */

    @Override
    public void onSeekComplete() {
        // Only care about the seek when the stream is playing.
        if (mTrackState == TrackState.PLAYING) {
            // Only a playing track has running timers to realign; in other states the timers are
            // paused and recompute their delay on the next PLAYING anyway.
            LOGGER.d("onSeekComplete: trackState=[%s], restarting timers", mTrackState);
            restartTimers();
        } else {
            LOGGER.d("onSeekComplete: trackState=[%s], do nothing", mTrackState);
        }
    }

    /**
     * Sets the state directly, without any of the timer changes that onTrackStateChange makes.
     */
    void setTrackState(TrackState trackState) {
        mTrackState = trackState;
    }

    @Override
    public void onPlayerStateChanged(PlayerState newState, PlayerState oldState, StateBag stateBag) {

        // A player that goes IDLE drops both reports, whatever the track state is.
        if (PlayerState.IDLE == newState) {
            resetTimers();
        }
    }
}
