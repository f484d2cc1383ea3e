/*
 * Runs all media playback work on one dedicated looper thread. Public methods, called from any
 * thread, turn requests (pause/resume, next/previous, seek, volume, surface, commands, quit) into
 * Handler messages, and MediaPlayerHandler dispatches each one to an internal method that drives
 * MainPlayer, Spotify, the whole-home-audio client or a command processor. Messages sent before
 * the looper is ready wait in a local queue guarded by the object's monitor and are flushed once
 * onLooperPrepared has built the handler and player. Pause/resume and next/previous handlers drop
 * any still-queued messages of their pair, so a burst collapses into the first one. Seeks are
 * counted so that position reads can report the requested target before the seek runs.
 */
package com.amazon.alexamediaplayer.playback;

import android.app.Application;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.ILocalContentManager;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.api.commands.ICommand;
import com.amazon.alexamediaplayer.api.communicator.IAudioPlayerCommunicator;
import com.amazon.alexamediaplayer.api.communicator.ICommunicatorProvider;
import com.amazon.alexamediaplayer.api.communicator.IPlaybackControllerCommunicator;
import com.amazon.alexamediaplayer.api.communicator.IPlaybackStateChangedCommunicator;
import com.amazon.alexamediaplayer.api.events.playbackcontroller.NextCommandIssuedEvent;
import com.amazon.alexamediaplayer.api.events.playbackcontroller.PlayCommandIssuedEvent;
import com.amazon.alexamediaplayer.api.events.playbackcontroller.PlaybackControllerEvent;
import com.amazon.alexamediaplayer.api.events.playbackcontroller.PreviousCommandIssuedEvent;
import com.amazon.alexamediaplayer.api.playback.PlaybackState;
import com.amazon.alexamediaplayer.api.playback.PlaybackStateProvider;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AlexaErrorHandler;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AlexaMetadataEventHandler;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.RalphAudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.avscomponent.common.CommonRegistry;
import com.amazon.alexamediaplayer.exceptions.FetchException;
import com.amazon.alexamediaplayer.exceptions.ParseException;
import com.amazon.alexamediaplayer.metadata.MetadataEncounteredCallback;
import com.amazon.alexamediaplayer.playback.datasource.DataSourceFactoryProvider;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.API_TYPE;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioClientFactory;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioRequestCache;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.processors.CommandProcessorRegistry;
import com.amazon.alexamediaplayer.processors.audioplayer.PlayCommandProcessor;
import com.amazon.alexamediaplayer.processors.audioplayer.RalphCapableCommandProcessor;
import com.amazon.alexamediaplayer.processors.spotify.SpotifyDiscoverableProcessor;
import com.amazon.alexamediaplayer.processors.spotify.SpotifyLoginOAuthProcessor;
import com.amazon.alexamediaplayer.processors.spotify.SpotifyLogoutProcessor;
import com.amazon.alexamediaplayer.processors.wholehomeaudio.WHAStopCommandProcessor;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.spotify.SpotifyStatus;
import com.amazon.alexamediaplayer.spotify.SpotifyTrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.WHATrackInfoUtil;
import com.amazon.alexamediaplayer.wholehomeaudio.WhaCapabilitiesExchange;
import com.amazon.whad.api.WholeHomeAudioServiceClient;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.util.Util;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extends HandlerThread so each internal method runs on this one looper thread, one message at a
 * time, while getDuration, getBufferedPosition and getCurrentPosition read the player from the
 * caller's thread.
 */
public class MediaPlayerThread extends HandlerThread {
    private static final String TAG = AMPLogger.tagForClass(MediaPlayerThread.class);
    /**
     * Matched by exact class through getClass(), so a subclass of one of these processors is not
     * in the set.
     */
    private static final Set<Class> EXCLUDED_STOP_RALPH_PROCESSORS = ImmutableSet
            .<Class>of(SpotifyDiscoverableProcessor.class, SpotifyLoginOAuthProcessor.class,
                       SpotifyLogoutProcessor.class, WHAStopCommandProcessor.class);
    private static final String MEDIA_PLAYER_THREAD_NAME = "MPT";
    /**
     * Holds messages sent while mHandler is still null; it is only touched inside the synchronized
     * sendMessage, which drains it in FIFO order once the handler exists.
     */
    private final Queue<Message> mMessageQueue = new LinkedList<>();
    /**
     * Number of seeks posted by seekTo but not yet finished by internalHandleSeek; while it is
     * above zero, getCurrentPosition reports mLastSeekPosition.
     */
    private final AtomicInteger mPendingSeekCount = new AtomicInteger();
    /**
     * Notified after each seek that MainPlayer reports as done; cleared when the thread quits.
     */
    private final Set<SeekCompleteListener> mSeekCompleteListenerSet = new HashSet<>();
    private final ILocalContentManager mLocalContentManager;
    private final StateManager mStateManager;
    private final MetadataEncounteredCallback mMetadataEncounteredCallback;
    private final AlexaErrorHandler mErrorHandler;
    private final CommandProcessorRegistry mCommandProcessorRegistry;
    private final MainPlayerCallback mMainPlayerCallback;
    private final DataSourceFactoryProvider dataSourceFactoryProvider;
    private final IMetricsRecorder metricsRecorder;
    private final CommonRegistry<TrackInfo, PlaybackStateProvider> mPlaybackStateProviderRegistry;
    private final CommonRegistry<TrackInfo, IPlaybackStateChangedCommunicator>
            mCommunicatorRegistry;
    private final IPlaybackControllerCommunicator mPlaybackControllerCommunicator;
    private final ICommunicatorProvider communicatorProvider;
    private final TextRenderer mTextRenderer;
    private Application mContext;
    /**
     * Created on the looper thread in lazyInit and null until then, which is why earlier sends are
     * parked in mMessageQueue.
     */
    private Handler mHandler;
    private MainPlayer mPlayer;
    /**
     * Kept only until lazyInit hands it to MainPlayer, then set to null; later code reads state
     * through mStateManager.
     */
    private StateManager.Writer mStateManagerWriter;
    private long mLastSeekPosition;
    private SpotifyCommander mSpotifyCommander;

    /**
     * Built lazily by getPlayResponseCallback and reused for every Spotify resume.
     */
    private SpotifyCommander.PlayResponseCallback mCallback;

    private AudioAttributes mDefaultAudioAttributes;

    private WhaCapabilitiesExchange mWhaCapabilitiesExchange;

    private WholeHomeAudioServiceClient mWHAClient;

    private WholeHomeAudioRequestCache mWHARequestCache;

    /**
     * Set on the looper thread by the QUIT handler; once it is true, MediaPlayerHandler ignores
     * every later message.
     */
    private boolean mQuitting = false;

    /**
     * True until the first command handled by a PlayCommandProcessor; after that the audio player
     * communicator has been initialized once and the flag stays false.
     */
    private boolean clearAudioPlayerDeviceContext = true;

    public MediaPlayerThread(Context context, ICommunicatorProvider communicatorProvider,
                             ILocalContentManager localContentManager,
                             StateManager.Writer stateManagerWriter,
                             AlexaMetadataEventHandler metadataEventHandler,
                             AlexaErrorHandler errorHandler,
                             CommandProcessorRegistry commandProcessorRegistry,
                             SpotifyCommander spotifyCommander,
                             DataSourceFactoryProvider dataSourceFactoryProvider,
                             IMetricsRecorder metricsRecorder,
                             CommonRegistry<TrackInfo, PlaybackStateProvider>
                                     playbackStateProviderRegistry,
                             CommonRegistry<TrackInfo, IPlaybackStateChangedCommunicator>
                                     communicatorRegistry,
                             TextRenderer textRenderer, AudioAttributes defaultAudioAttributes,
                             WhaCapabilitiesExchange whaCapabilitiesExchange) {
        // The constructor does not start the thread; sendMessage starts it if it is not yet alive.
        super(MEDIA_PLAYER_THREAD_NAME);
        Preconditions.checkNotNull(context);
        // Keeps the application context rather than the passed one, so the thread holds no
        // reference to a shorter-lived context.
        mContext = (Application) context.getApplicationContext();
        mLocalContentManager = localContentManager;
        mStateManager = stateManagerWriter.getStateManager();
        mStateManagerWriter = stateManagerWriter;
        mMetadataEncounteredCallback = metadataEventHandler;
        mErrorHandler = errorHandler;
        mCommandProcessorRegistry = commandProcessorRegistry;
        // The callback holds this thread only weakly; see MainPlayerCallback.
        mMainPlayerCallback = new MainPlayerCallback(this, mStateManager, mErrorHandler);
        mSpotifyCommander = spotifyCommander;
        this.dataSourceFactoryProvider = dataSourceFactoryProvider;
        this.metricsRecorder = metricsRecorder;
        mPlaybackStateProviderRegistry = playbackStateProviderRegistry;
        mCommunicatorRegistry = communicatorRegistry;
        mPlaybackControllerCommunicator = communicatorProvider.getPlaybackControllerCommunicator();
        this.communicatorProvider = communicatorProvider;
        mTextRenderer = textRenderer;
        mDefaultAudioAttributes = defaultAudioAttributes;
        mWhaCapabilitiesExchange = whaCapabilitiesExchange;

        // Fetched once at construction and used by the WHA pause and resume paths.
        initializeWHAClientAndRequestCache();
    }

    private void initializeWHAClientAndRequestCache() {
        WholeHomeAudioClientFactory whaClientFactory = WholeHomeAudioClientFactory.getInstance();
        mWHAClient = whaClientFactory.getWHAClient();
        mWHARequestCache = whaClientFactory.getRequestCache();
    }

    /**
     * Must run after createHandler, because the new MainPlayer receives mHandler; lazyInit keeps
     * that order.
     */
    MainPlayer createMainPlayer(Context context, StateManager.Writer stateManagerWriter) {
        return new MainPlayer(
                context, mHandler, mMetadataEncounteredCallback, mLocalContentManager,
                stateManagerWriter, mSpotifyCommander, dataSourceFactoryProvider, metricsRecorder,
                mTextRenderer, mDefaultAudioAttributes, mWhaCapabilitiesExchange
        );
    }

    /**
     * Uses Looper.myLooper(), so it yields this thread's looper only when called on the thread
     * itself, as lazyInit does from onLooperPrepared.
     */
    Handler createHandler(final MediaPlayerThread thread) {
        return new MediaPlayerHandler(Looper.myLooper(), thread);
    }

    /**
     * HandlerThread calls this on the new thread after its Looper is prepared and before the loop
     * starts, so the handler and player exist before any message is dispatched.
     */
    @Override protected void onLooperPrepared() {
        lazyInit();
        // Allow any messages that were enqueued before thread startup to go to the handler
        sendMessage((Message) null);
    }

    /**
     * Synchronized on this so it cannot interleave with sendMessage; notifyAll wakes callers
     * blocked in getMainPlayer once mPlayer is set.
     */
    private void lazyInit() {
        synchronized (this) {
            mHandler = createHandler(this);
            // The writer is prepared with this thread's looper before MainPlayer receives it.
            mStateManagerWriter.prepare(Looper.myLooper());
            communicatorProvider.getAudioPlayerCommunicator();
            mPlayer = createMainPlayer(mContext, mStateManagerWriter);
            // Nulled after the handoff; code that runs after startup must use mStateManager, not
            // the writer.
            this.mStateManagerWriter = null;
            mPlayer.setCallback(mMainPlayerCallback);
            notifyAll();
        }
    }

    /**
     * Like all the public requests below, this only posts a message; the work runs later on the
     * looper thread in the matching internal method, in send order.
     */
    public void prepareCommand(ICommand command) {
        sendMessage(MessageType.PREPARE_COMMAND, command);
    }

    public void pausePlaying(boolean isTransient) {
        sendMessage(MessageType.PAUSE, isTransient);
    }

    public void stopPlaying() {
        sendMessage(MessageType.STOP);
    }

    /**
     * When issueNewPlayEvent is true, a PlayCommandIssuedEvent goes to the playback controller
     * instead of the player resuming directly; see internalResume.
     */
    public void resumePlaying(boolean issueNewPlayEvent) {
        sendMessage(MessageType.RESUME, issueNewPlayEvent);
    }

    public void requestNext() {
        sendMessage(MessageType.REQUEST_NEXT);
    }

    public void requestPrevious() {
        sendMessage(MessageType.REQUEST_PREVIOUS);
    }

    public void setVolume(float volume) {
        sendMessage(MessageType.SET_AUDIO_VOLUME_LEVEL, volume);
    }

    public void handleCommand(ICommand command) {
        sendMessage(MessageType.EXECUTE_COMMAND, command);
    }

    /**
     * Example: seekTo(30000) followed by an immediate call returns 30000, even though MainPlayer
     * may still report its old position, until internalHandleSeek runs and the count drops back to
     * zero.
     */
    public long getCurrentPosition() {
        // If we have pending seeks, return the last pending seek value
        // to give the illusion that they happen synchronously. Otherwise
        // return the player's current position.
        return mPendingSeekCount.get() > 0 ? mLastSeekPosition : mPlayer.getCurrentPosition();
    }

    /**
     * Records the target and raises the pending count before posting, so getCurrentPosition
     * already reflects the seek when this returns.
     */
    public void seekTo(long timeMilliseconds) {
        // We must keep track of all incoming seek events and the last seek
        // position for playback progress reporting.
        mLastSeekPosition = timeMilliseconds;
        mPendingSeekCount.incrementAndGet();
        // Message args are ints, so the long is split into its high and low 32 bits and rejoined
        // by Util.getLong in the handler. For example, 3,000,000,000 ms goes as arg1 0 and arg2
        // -1294967296, and getLong masks the low half back to 3,000,000,000.
        sendMessage(MessageType.SEEK, Util.getTopInt(timeMilliseconds),
                    Util.getBottomInt(timeMilliseconds));
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public long getBufferedPosition() {
        return mPlayer.getBufferedPosition();
    }

    /**
     * Overrides the HandlerThread method to go through the QUIT message, so teardown runs on the
     * looper after earlier queued messages, and the looper quits from a posted runnable. Returns
     * false when getLooper is null, as it is for a thread that was never started.
     */
    @Override
    public boolean quitSafely() {
        if (getLooper() != null) {
            sendMessage(MessageType.QUIT);
            return true;
        }
        return false;
    }

    /**
     * The surface is applied on the looper thread in internalSetSurface.
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        sendMessage(MessageType.SET_SURFACE, surfaceHolder);
    }

    void internalSetSurface(SurfaceHolder surfaceHolder) {
        mPlayer.setSurfaceHolder(surfaceHolder);
    }

    /**
     * Central enqueue path, synchronized on this like lazyInit. It starts the thread if needed,
     * parks the message, and forwards the whole queue only once mHandler exists, so early messages
     * keep their place ahead of later ones.
     */
    private synchronized void sendMessage(Message message) {
        // isAlive is false before start, so the first request starts the thread itself.
        if (!isAlive()) {
            // thread isn't started so the current message isn't going to be queued
            // make sure thread starts
            start();
        }
        if (message != null) {
            mMessageQueue.add(message);
        }

        // While the handler is null the message just waits; onLooperPrepared calls back here with
        // null to drain the queue.
        while (mHandler != null && !mMessageQueue.isEmpty()) {
            mHandler.sendMessage(mMessageQueue.remove());
        }
    }

    /**
     * Before startup mHandler is null, so the Message has no target; Handler.sendMessage sets the
     * target when the parked message is finally forwarded.
     */
    private synchronized void sendMessage(MessageType message) {
        sendMessage(Message.obtain(mHandler, message.getMessageWhat()));
    }

    private synchronized void sendMessage(MessageType message, Object obj) {
        sendMessage(Message.obtain(mHandler, message.getMessageWhat(), obj));
    }

    /**
     * Used only for SEEK, whose long position travels as two int args.
     */
    private synchronized void sendMessage(MessageType message, int arg1, int arg2) {
        sendMessage(Message.obtain(mHandler, message.getMessageWhat(), arg1, arg2));
    }

    void internalStop() {
        Log.i(TAG, "internalStop, current state is " + mStateManager.getTrackInfo());
        mPlayer.stop();
    }

    /**
     * Looks up the processor for the command and lets it prepare; an unregistered command is
     * logged and dropped.
     */
    void internalPrepareCommand(ICommand command) {
        Log.i(TAG, "internalPrepareCommand. preparing command: " + command.getClass().getSimpleName
                                                                                              ());
        final CommandProcessor processor = mCommandProcessorRegistry.get(command);
        if (processor != null) {
            stopRalphBeforeProcessingNonRalphCommand(processor);
            processor.prepareCommand(command);
        }
        else {
            Log.e(TAG, String.format("no processor found for command [%s]", command));
        }
    }

    /**
     * Same lookup as internalPrepareCommand, but this runs the command; the processor handles it
     * before the one-time device-context reset.
     */
    void internalHandleCommand(ICommand command) {
        Log.i(TAG,
              "internalHandleCommand. Handling Command: " + command.getClass().getSimpleName() +
                      ". Current state is " + mStateManager.getTrackInfo());
        final CommandProcessor processor = mCommandProcessorRegistry.get(command);
        if (processor != null) {
            stopRalphBeforeProcessingNonRalphCommand(processor);
            processor.handleCommand(command);

            // Clear the audio player device context once, when the first play directive is
            // handled
            if (clearAudioPlayerDeviceContext && processor instanceof PlayCommandProcessor) {
                clearAudioPlayerDeviceContext();
                clearAudioPlayerDeviceContext = false;
            }
        }
        else {
            Log.e(TAG, String.format("no processor found for command [%s]", command));
        }
    }

    private void clearAudioPlayerDeviceContext() {
        final IAudioPlayerCommunicator audioPlayerCommunicator =
                communicatorProvider.getAudioPlayerCommunicator();

        // Posted instead of called inline, so initialize runs on this looper after the current
        // message finishes; as a Runnable it bypasses handleMessage and its checks.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                audioPlayerCommunicator.initialize();
            }
        });
    }

    void stopRalphBeforeProcessingNonRalphCommand(CommandProcessor processor) {
        // Special case: the excluded Spotify and WHA stop commands don't require stopping of
        // Ralph.
        final boolean skipStopRalphForSpotify =
                EXCLUDED_STOP_RALPH_PROCESSORS.contains(processor.getClass());
        if ((!(processor instanceof RalphCapableCommandProcessor)) &&
                ((mStateManager.getTrackInfo() instanceof RalphAudioPlayerTrackInfo) &&
                        !skipStopRalphForSpotify)) {
            // Switch from Ralph -> Spotify/TTS/DM/WHA
        }
    }

    /**
     * Picks one of three resume routes by track kind: a track with cluster info goes through
     * whole-home audio, a SpotifyTrackInfo through the Spotify commander, and anything else
     * through MainPlayer.play. A FetchException from these routes is reported to the error handler
     * with the failing track.
     */
    void internalResume(boolean issueNewPlayEvent) {
        try {
            Log.d(TAG, "internalResume, current state is " + mStateManager.getTrackInfo());
            if (issueNewPlayEvent) {
                Log.d(TAG, "issuing new PlayEvent to resume playback");
                issuePlayEvent();
            }
            else {
                Log.d(TAG, "Resuming playback");
                try {
                    final TrackInfo currentTrackInfo = mStateManager.getTrackInfo();
                    // Cluster info is tested before the Spotify type, so a Spotify track that also
                    // carries cluster info takes the WHA path.
                    if (isWholeHomeAudioTrack(currentTrackInfo)) {
                        internalWhaResume(currentTrackInfo);
                    }
                    else if (currentTrackInfo instanceof SpotifyTrackInfo) {
                        internalSpotifyResume();
                    }
                    else {
                        mPlayer.play();
                    }
                }
                catch (FetchException ex) {
                    mErrorHandler.notifyError(ex, ex.getMessage(), ex.getTrackInfo());
                }
            }
        }
        finally {
            // Drop any pending pause/resume messages
            if (mHandler != null) {
                // Example: with RESUME, PAUSE, RESUME queued, handling the first RESUME removes
                // the other two, so the player stays resumed. Only messages still waiting are
                // removed, and this runs even when the resume throws.
                mHandler.removeMessages(MessageType.RESUME.getMessageWhat());
                mHandler.removeMessages(MessageType.PAUSE.getMessageWhat());
            }
        }
    }

    /**
     * Resumes through the whole-home-audio service at the track's stored position, then plays the
     * local player, which asks the service when to start, as internalWhaPause pauses it. A missing
     * cluster or cluster id is logged and ignored.
     */
    void internalWhaResume(TrackInfo currentTrackInfo) throws FetchException {
        if (currentTrackInfo.getClusterInfo() != null) {
            String mClusterId = currentTrackInfo.getClusterInfo().getClusterId();

            if (mClusterId == null) {
                Log.e(TAG, "attempted to resume a WHA track on a device with no cluster id");
                return;
            }
            mWHAClient
                    .resumePlayback(mClusterId, WHATrackInfoUtil.getClientId(currentTrackInfo),
                                    currentTrackInfo.getPosition());
            mPlayer.play();
        }
        else {
            Log.e(TAG, "attempted to resume a WHA track on a device with no cluster");
        }
    }

    /**
     * A SpotifyException is logged and swallowed, so a failed Spotify resume does not reach the
     * error handler.
     */
    void internalSpotifyResume() {
        try {
            mSpotifyCommander.play(getPlayResponseCallback());
        }
        catch (SpotifyException e) {
            Log.d(TAG, "Error resuming spotify", e);
        }
    }

    /**
     * Built lazily on first use and cached, so every Spotify resume passes the same instance;
     * onSuccess does nothing and onError only logs.
     */
    SpotifyCommander.PlayResponseCallback getPlayResponseCallback() {
        if (mCallback == null) {
            mCallback = new SpotifyCommander.PlayResponseCallback() {
                @Override
                public void onSuccess() {
                    // pass
                }

                @Override
                public void onError() {
                    Log.e(TAG, "No Spotify metadata exists and error has occurred in resuming " +
                            "Spotify");
                }
            };
        }
        return mCallback;
    }

    /**
     * Asks the playback controller to play by sending a PlayCommandIssuedEvent with the current
     * playback state, without touching the local player.
     */
    private void issuePlayEvent() {
        sendPlaybackControllerEvent(new PlayCommandIssuedEvent());
    }

    /**
     * A track counts as whole-home audio exactly when it has cluster info, and null gives false.
     * internalWhaPause relies on this check having passed, since it reads getClusterInfo without a
     * null test.
     */
    public boolean isWholeHomeAudioTrack(TrackInfo trackInfo) {
        return trackInfo != null && trackInfo.getClusterInfo() != null;
    }

    /**
     * Mirrors internalResume: cluster tracks go through internalWhaPause, Spotify tracks through
     * the commander (with no transient mode here), and all others through MainPlayer.pause with
     * isTransient passed on.
     */
    void internalPause(boolean isTransient) {
        final TrackInfo currentTrackInfo = mStateManager.getTrackInfo();
        Log.d(TAG, "internalPause, isTransient=" + isTransient + ", current state is " +
                currentTrackInfo);
        try {
            if (isWholeHomeAudioTrack(currentTrackInfo)) {
                internalWhaPause(currentTrackInfo, isTransient);
            }
            else if (currentTrackInfo instanceof SpotifyTrackInfo) {
                // TODO support transient pause for spotify?
                internalSpotifyPause();
            }
            else {
                mPlayer.pause(isTransient);
            }
        }
        finally {
            // Drop any pending pause/resume messages
            if (mHandler != null) {
                // As in internalResume, a pause removes any still-queued PAUSE and RESUME, so the
                // first message of a burst decides the state.
                mHandler.removeMessages(MessageType.PAUSE.getMessageWhat());
                mHandler.removeMessages(MessageType.RESUME.getMessageWhat());
            }
        }
    }

    /**
     * Order: outstanding ON_READY_FOR_PLAY_AT requests in the cache are cancelled, then the local
     * player pauses, then the WHA client is asked to stop playback for the cluster, client and
     * session with the same transient flag. A null cluster id returns before any of these steps.
     */
    void internalWhaPause(TrackInfo currentTrackInfo, boolean isTransient) {
        String mClusterId = currentTrackInfo.getClusterInfo().getClusterId();

        if (mClusterId == null) {
            Log.e(TAG, "attempted to stop a WHA track on a device with no cluster id");
            return;
        }

        cancelOutstandingRequests(mWHARequestCache);
        mPlayer.pause(isTransient);
        mWHAClient
                .stopPlayback(mClusterId, WHATrackInfoUtil.getClientId(currentTrackInfo), false,
                        WHATrackInfoUtil.getSessionId(currentTrackInfo), isTransient);
    }

    private void cancelOutstandingRequests(WholeHomeAudioRequestCache requestCache) {
        Log.i(TAG, "Cancelling outstanding WHA PlayAt requests");

        requestCache.cancelOutstandingRequests(API_TYPE.ON_READY_FOR_PLAY_AT);
    }

    private void internalSpotifyPause() {
        try {
            mSpotifyCommander.pause();
        }
        catch (SpotifyException e) {
            Log.d(TAG, "Error pausing spotify", e);
        }
    }

    /**
     * Forwards a next request to the playback controller along with the current state; the local
     * player is not moved here.
     */
    void internalHandleNextRequest() {
        Log.d(TAG, "internalHandleNext, current state is " + mStateManager.getTrackInfo());
        try {
            sendPlaybackControllerEvent(new NextCommandIssuedEvent());
        }
        finally {
            // Queued next and previous requests are dropped afterwards, even if sending the event
            // threw, so rapid presses collapse into the first one.
            if (mHandler != null) {
                mHandler.removeMessages(MessageType.REQUEST_NEXT.getMessageWhat());
                mHandler.removeMessages(MessageType.REQUEST_PREVIOUS.getMessageWhat());
            }

        }
    }

    /**
     * Looks up the state provider and communicator registered for the current track. The
     * communicator gets onPlaybackStateChanged only when both it and a state exist, while the
     * controller event is sent even when the state is null, for example when no provider is
     * registered for the track.
     */
    private void sendPlaybackControllerEvent(PlaybackControllerEvent event) {
        final TrackInfo trackInfo = mStateManager.getTrackInfo();
        final PlaybackStateProvider playbackStateProvider =
                mPlaybackStateProviderRegistry.get(trackInfo);
        final IPlaybackStateChangedCommunicator playbackStateChangedCommunicator =
                mCommunicatorRegistry.get(trackInfo);

        PlaybackState state = null;
        if (playbackStateProvider != null) {
            state = playbackStateProvider.getPlaybackState();
        }

        if (playbackStateChangedCommunicator != null && state != null) {
            playbackStateChangedCommunicator.onPlaybackStateChanged(state);
        }

        if (mPlaybackControllerCommunicator != null) {
            mPlaybackControllerCommunicator.sendEvent(event, state);
        }
    }

    /**
     * Same flow as internalHandleNextRequest but with PreviousCommandIssuedEvent; both clear the
     * same pair of queued message types.
     */
    void internalHandlePreviousRequest() {
        final TrackInfo trackInfo = mStateManager.getTrackInfo();
        Log.d(TAG, "internalHandlePreviousRequest, current TrackInfo is " + trackInfo);

        try {
            sendPlaybackControllerEvent(new PreviousCommandIssuedEvent());
        }
        finally {
            if (mHandler != null) {
                mHandler.removeMessages(MessageType.REQUEST_NEXT.getMessageWhat());
                mHandler.removeMessages(MessageType.REQUEST_PREVIOUS.getMessageWhat());
            }
        }
    }

    /**
     * The volume arrives as an autoboxed Float in msg.obj and is unboxed in the handler.
     */
    void internalHandleSetVolume(float volume) {
        mPlayer.setVolume(volume);
    }

    /**
     * Listeners fire only when MainPlayer.seekTo returns true. A false return or an exception
     * still lowers the pending count, so getCurrentPosition falls back to the player.
     */
    void internalHandleSeek(long timeMilliseconds) {
        try {
            if (mPlayer.seekTo(timeMilliseconds)) {
                for (final SeekCompleteListener listener : mSeekCompleteListenerSet) {
                    listener.onSeekComplete();
                }
            }
        }
        finally {
            // Even if there is an error in seeking we should remove any pending seek
            // requests.
            mPendingSeekCount.decrementAndGet();
        }
    }

    /**
     * Runs on the looper for QUIT. Setting mQuitting first makes handleMessage reject anything
     * that still arrives; then the queue is emptied, the player is stopped and released, and the
     * listeners are cleared before the looper is told to quit.
     */
    private void internalQuitMediaPlayerThread() {
        Log.d(TAG, "Quit");

        mQuitting = true;

        // Release and remove queued messages
        mHandler.removeCallbacksAndMessages(null);
        mPlayer.stop();
        mPlayer.release();
        mSeekCompleteListenerSet.clear();

        // Quit the looper from a runnable posted to this thread's handler
        mHandler.post(new Runnable() {
            @Override public void run() {
                // Runs as a posted Runnable, so the mQuitting check in handleMessage does not
                // block it; quit stops the looper without handling messages still queued behind
                // it.
                MediaPlayerThread.super.quit();
            }
        });
    }

    /**
     * Blocks until lazyInit has set mPlayer and called notifyAll. The loop rechecks after every
     * wakeup, and an interrupt is logged while the wait continues, so this returns only a non-null
     * player.
     */
    public MainPlayer getMainPlayer() {
        synchronized (this) {
            while (mPlayer == null) {
                try {
                    wait();
                }
                catch (InterruptedException e) {
                    Log.e(TAG, "ThreadInterrupted", e);
                }
            }
        }
        return mPlayer;
    }

    /**
     * Listeners are held in a HashSet, so adding the same listener twice registers it once.
     */
    public void addSeekCompleteListener(SeekCompleteListener seekCompleteListener) {
        mSeekCompleteListenerSet.add(seekCompleteListener);
    }

    public void removeSeekCompleteListener(SeekCompleteListener seekCompleteListener) {
        mSeekCompleteListenerSet.remove(seekCompleteListener);
    }

    /**
     * Receives MainPlayer events. It holds the thread through a WeakReference, so it does not keep
     * the thread reachable, and each use checks for a cleared reference.
     */
    static final class MainPlayerCallback implements MainPlayer.Callback {
        WeakReference<MediaPlayerThread> mThread;
        StateManager mStateManager;
        AlexaErrorHandler mErrorHandler;

        MainPlayerCallback(MediaPlayerThread thread, StateManager stateManager,
                           AlexaErrorHandler errorHandler) {
            mThread = new WeakReference<>(thread);
            mStateManager = stateManager;
            mErrorHandler = errorHandler;
        }

        @Override public void onStarted(TrackInfo trackInfo) {

        }

        @Override public void onPaused(TrackInfo trackInfo) {

        }

        @Override public void onStreamFinished(TrackInfo trackInfo) {

        }

        /**
         * Resumes by sending a new play event to the playback controller, not by restarting the
         * local player.
         */
        @Override public void onRequestNewPlayCommand() {
            final MediaPlayerThread thread = mThread.get();
            if (thread != null) {
                thread.internalResume(true);
            }
        }

        @Override public void onPlayerError(TrackInfo trackInfo, Exception ex) {
            notifyThreadOfError(ex, trackInfo);
        }

        @Override public void onParseException(ParseException pe) {
            notifyThreadOfError(pe, pe.getTrackInfo());
        }

        @Override public void onFetchException(FetchException fe) {
            notifyThreadOfError(fe, fe.getTrackInfo());
        }

        /**
         * Errors are reported only for a non-null track that is not STOPPED, so errors arriving
         * after a stop are logged but not passed on; a reported error on a playing Spotify track
         * also pauses Spotify.
         */
        private void notifyThreadOfError(Exception ex, TrackInfo trackInfo) {
            Log.e(TAG, "Error in MainPlayer callback: " + ex.getMessage());
            Log.d(TAG, "", ex);
            if (trackInfo != null && trackInfo.getTrackState() != TrackState.STOPPED) {
                mErrorHandler.notifyError(ex, ex.getMessage(), trackInfo);
                stopSpotifyIfPlaying(trackInfo);
            }
        }

        /**
         * Pauses Spotify only if the failed track is a SpotifyTrackInfo and the commander reports
         * it as playing. Any exception, including one from the status query, is logged and
         * swallowed so error reporting continues.
         */
        private void stopSpotifyIfPlaying(TrackInfo trackInfo) {
            final MediaPlayerThread thread = mThread.get();
            if (thread != null) {
                try {
                    if (thread.mSpotifyCommander != null) {
                        final SpotifyStatus spotifyStatus =
                                thread.mSpotifyCommander.getSpotifyStatus();

                        if (trackInfo instanceof SpotifyTrackInfo && spotifyStatus.mState.mPlaying) {
                            thread.internalSpotifyPause();
                        }
                    }
                }
                catch (Exception e) {
                    Log.e(TAG, "error pausing Spotify in response to player error: ", e);
                }
            }
        }

    }

    /**
     * Dispatches messages on the looper thread to the owning thread's internal methods; the owner
     * is held weakly, and a cleared owner means the message is ignored.
     */
    static class MediaPlayerHandler extends Handler {

        private final WeakReference<MediaPlayerThread> mOwner;

        public MediaPlayerHandler(Looper looper, MediaPlayerThread owner) {
            super(looper);
            Log.d(TAG, "init MediaPlayerHandler");
            this.mOwner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            final MediaPlayerThread mediaPlayerThread = mOwner.get();
            if (mediaPlayerThread == null) {
                return;
            }
            // After QUIT has been handled, any message still delivered is logged and dropped.
            if (mediaPlayerThread.mQuitting){
                Log.e(TAG, "Quitting. Can't enqueue command");
                return;
            }

            final int msgWhat = msg.what;
            // The what value is the enum ordinal (see MessageType), so an out-of-range value maps
            // to null and is rejected below.
            final MessageType messageType = MessageType.fromMessageWhat(msgWhat);

            if (messageType == null) {
                Log.wtf(TAG, "Invalid message type value " + msgWhat);
                return;
            }

            Log.i(TAG, "handleMessage: " + messageType);
            switch (messageType) {
                case RESUME:
                    // obj holds the Boolean autoboxed by pausePlaying or resumePlaying, and the
                    // cast unboxes it.
                    mediaPlayerThread.internalResume((boolean) msg.obj);
                    break;
                case PAUSE:
                    mediaPlayerThread.internalPause((boolean) msg.obj);
                    break;
                case REQUEST_NEXT:
                    mediaPlayerThread.internalHandleNextRequest();
                    break;
                case REQUEST_PREVIOUS:
                    mediaPlayerThread.internalHandlePreviousRequest();
                    break;
                case STOP:
                    mediaPlayerThread.internalStop();
                    break;
                case PREPARE_COMMAND:
                    mediaPlayerThread.internalPrepareCommand((ICommand) msg.obj);
                    break;
                case SEEK:
                    // Rejoins the two halves that seekTo split.
                    mediaPlayerThread.internalHandleSeek(Util.getLong(msg.arg1, msg.arg2));
                    break;
                case SET_AUDIO_VOLUME_LEVEL:
                    mediaPlayerThread.internalHandleSetVolume((float) msg.obj);
                    break;
                case QUIT:
                    mediaPlayerThread.internalQuitMediaPlayerThread();
                    break;
                case EXECUTE_COMMAND:
                    mediaPlayerThread.internalHandleCommand((ICommand) msg.obj);
                    break;
                case SET_SURFACE:
                    mediaPlayerThread.internalSetSurface((SurfaceHolder) msg.obj);
                    break;
                default:
                    Log.wtf(TAG, "Unexpected message of type " + messageType);
                    break;
            }
        }
    }

    /**
     * Message what codes are the constant ordinals, for example PAUSE is 2 and SET_SURFACE is 10;
     * sending, handling and removeMessages all go through this enum, so the codes match within the
     * process.
     */
    enum MessageType {
        REQUEST_NEXT,
        REQUEST_PREVIOUS,
        PAUSE,
        RESUME,
        STOP,
        PREPARE_COMMAND,
        SEEK,
        SET_AUDIO_VOLUME_LEVEL,
        QUIT,
        EXECUTE_COMMAND,
        SET_SURFACE;

        public int getMessageWhat() {
            return ordinal();
        }

        /**
         * Inverse of getMessageWhat with a bounds check: 0 to 10 map to constants, and anything
         * else, such as 11 or -1, returns null.
         */
        public static MessageType fromMessageWhat(int msgWhat) {
            if (msgWhat >= 0 && msgWhat < values().length) {
                return values()[msgWhat];
            }
            else {
                return null;
            }
        }
    }
}
