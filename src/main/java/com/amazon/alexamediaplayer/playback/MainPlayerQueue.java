package com.amazon.alexamediaplayer.playback;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.exceptions.FetchException;
import com.amazon.alexamediaplayer.exceptions.ParseException;
import com.amazon.alexamediaplayer.metrics.TrackMetricFactory;
import com.amazon.alexamediaplayer.oasis.OasisTrackInfo;
import com.amazon.alexamediaplayer.playback.errorcaching.PrepareErrorCache;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioPlaybackDelegate;
import com.amazon.alexamediaplayer.spotify.SpotifyTrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.BandwidthMeterProvider;
import com.amazon.alexamediaplayer.util.ThreadAccessProtector;
import com.amazon.alexamediaplayer.wholehomeaudio.WhaTrackInfo;
import com.amazon.androidlogutil.LogUtil;
import com.google.android.exoplayer.util.AmazonQuirks;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Thread-safe queue of InternalPlayers. Fetches and parses the substreams of enqueued tracks in the background, as
 * specified by {@link #enqueueNext}. Upon this, the queue will keep track of fetched substreams associated with the
 * given top-level playlist, and construct a {@link InternalPlayer} for each stream.
 * Players at the front of the queue are prepared ahead of time while pre-buffering is enabled
 * (see {@link #setPreBufferingEnabled(boolean)}).
 */
public class MainPlayerQueue {
    private static final String TAG = AMPLogger.tagForClass(MainPlayerQueue.class);

    private ExecutorService mBackgroundExecutor;
    private final Handler mHandler;
    private final InternalPlayerFactory mFactory;
    private final int mMaxPreparedPlayers;
    private BandwidthMeterProvider bandwidthMeterProvider;
    private final ThreadAccessProtector mThreadAccessProtector;
    /**
     * Players are in enqueue order. Entries may hold an exception instead of track info.
     */
    private final LinkedList<TrackPlayer> mTrackPlayerQueue = new LinkedList<>();
    /**
     * Tasks still adding substreams, in submit order. The front entry belongs to the track whose
     * players come next.
     */
    private final LinkedList<AddSubstreamsRunnableFuture> mBackgroundRunnableQueue = new LinkedList<>();
    private final Lock queueLock = new ReentrantLock();

    // Only accesses that require non-null queue contents require the queueLock, other accesses are technically guarded
    // by the facts that
    // a) Runnable.run must be called from this thread (via the added prepareQueueCallback)
    // b) setPreBufferingEnabled is only called from this thread.
    private boolean mPreBufferingEnabled;
    private final Runnable mPrepareQueueCallback = new Runnable() {
        @Override
        public void run() {
            mThreadAccessProtector.verifyCallingThread();
            ensureQueuePrepared();
        }
    };

    MainPlayerQueue(InternalPlayerFactory factory, Handler handler, int maxPreparedPlayers,
            BandwidthMeterProvider bandwidthMeterProvider, ThreadAccessProtector threadAccessProtector) {
        mFactory = factory;
        mHandler = handler;
        mMaxPreparedPlayers = maxPreparedPlayers;
        this.bandwidthMeterProvider = bandwidthMeterProvider;
        Log.d(TAG, String.format("creating MainPlayerQueue with maxPreparedPlayers [%d]", mMaxPreparedPlayers));
        mPreBufferingEnabled = false;
        mThreadAccessProtector = threadAccessProtector;
        mThreadAccessProtector.prepare();
        // This creates the first single-thread executor, so substreams from all tracks are added
        // one task at a time, in the order they were enqueued.
        clearBackgroundExecutor(true);
    }

    public MainPlayerQueue(InternalPlayerFactory factory, Handler handler, int maxPreparedPlayers,
            BandwidthMeterProvider bandwidthMeterProvider) {
        this(factory, handler, maxPreparedPlayers, bandwidthMeterProvider, new ThreadAccessProtector());
    }

    /**
     * Enqueues the given track; its substreams are added to the player queue in the background.
     */
    public void enqueueNext(TrackInfo trackInfo) {
        // Pre-buffering and the MP4 quirk are process-wide settings that follow the most recently
        // enqueued track, not each track. The thread check in setPreBufferingEnabled makes this
        // method callable only from the queue's thread.
        configureQueueBehavior(WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(trackInfo));

        final TrackInfoQueue tiQueue;
        if (trackInfo instanceof AudioPlayerTrackInfo) {
            // TODO: use a factory here
            tiQueue = new AudioPlayerTrackInfoQueue((AudioPlayerTrackInfo)trackInfo);
        } else if (trackInfo instanceof SpotifyTrackInfo) {
            tiQueue = new SpotifyTrackInfoQueue((SpotifyTrackInfo)trackInfo);
        } else if (trackInfo instanceof MediaPlayerTrackInfo) {
            tiQueue = new MediaPlayerTrackInfoQueue((MediaPlayerTrackInfo)trackInfo);
        } else if (trackInfo instanceof WhaTrackInfo) {
            // Whole home audio
            tiQueue = new WhaTrackInfoQueue((WhaTrackInfo)trackInfo);
        } else if (trackInfo instanceof OasisTrackInfo) {
            Log.i(TAG, "[OASIS] Creating OasisTrackInfoQueue");
            tiQueue = new OasisTrackInfoQueue((OasisTrackInfo) trackInfo);
        } else {
            Log.e(TAG, String.format("enqueueNext: Unknown TrackInfo, not queueing [%s]", trackInfo));
            throw new IllegalArgumentException("Given invalid TrackInfo type: " + trackInfo);
        }

        Log.d(TAG, String.format(
                "enqueueNext: submitting runnable to add substreams for trackinfo [%s]", trackInfo));
        queueLock.lock();
        try {
            AddSubstreamsRunnableFuture task = new AddSubstreamsRunnableFuture(tiQueue);
            // The task is submitted and added to the background queue under one lock. A fast run
            // that removes itself therefore cannot happen before the add, which would leave a
            // stale entry behind.
            task.setInternalFuture(mBackgroundExecutor.submit(task));
            mBackgroundRunnableQueue.add(task);
        } finally {
            queueLock.unlock();
        }
    }

    /**
     * Whole home audio is realtime play, there is no need to prepare queue at all.
     */
    private void configureQueueBehavior(boolean isWhaTrack) {
        {
            setPreBufferingEnabled(!isWhaTrack);
        }

        // Avoid the MP4 fetch optimization only for whole home audio tracks.
        AmazonQuirks.setAvoidMP4FetchOptimization(isWhaTrack);
    }

    private void setPreBufferingEnabled(boolean preBufferingEnabled) {
        mThreadAccessProtector.verifyCallingThread();
        Log.i(TAG, String.format(
                "setPreBufferingEnabled: prebuffering state set to [%s], maxPreparedPlayers is [%d]",
                preBufferingEnabled,
                mMaxPreparedPlayers));
        this.mPreBufferingEnabled = preBufferingEnabled;
    }

    boolean getPreBufferingEnabled() {
        return mPreBufferingEnabled;
    }

    /**
     * @return The InternalPlayer that represents the first track enqueued with {@link MainPlayerQueue#enqueueNext}.
     * <b>NOTE:</b> if no player is ready yet but a background task is still adding substreams, this call blocks
     * until that task has added its next substream.
     * @throws com.amazon.alexamediaplayer.playback.InternalPlayer.MediaUnsupportedException
     */
    public InternalPlayer popFrontPlayer() throws InternalPlayer.MediaUnsupportedException, FetchException, ParseException {
        final AddSubstreamsRunnableFuture task;

        queueLock.lock();
        try {
            Log.i(TAG, String.format(
                    "popFrontPlayer: Enqueued players [%d], background runnables enqueued [%d]",
                    mTrackPlayerQueue.size(),
                    mBackgroundRunnableQueue.size()));

            if (mTrackPlayerQueue.isEmpty() && !mBackgroundRunnableQueue.isEmpty()) {
                task = mBackgroundRunnableQueue.get(0);
            } else {
                task = null;
            }
        } finally {
            queueLock.unlock();
        }

        if (task != null) {
            /*
             * If the queue is empty and there is a background task to add a stream already executing, we should wait
             * until we see that stream on the track player queue. Otherwise, there is no substream awaiting.
             */
            task.awaitSingleSubstream();
        }

        // Always pop the front of the queue
        return popPlayer(0);
    }

    /**
     * Pops the player associated with the given track info from the queue, waiting for a background task that is
     * still adding that track if necessary. Returns null if the track is not found on the queue.
     * <p/>
     * Note this operation can be performed on an empty queue, as long as {@link #enqueueNext} has been called.
     *
     * @param trackInfo               The track info used to identify the track to use for popping
     * @throws InternalPlayer.MediaUnsupportedException
     */
    public InternalPlayer popPlayerByTrackInfo(final TrackInfo trackInfo)
            throws InternalPlayer.MediaUnsupportedException, FetchException, ParseException {
        Log.d(TAG, String.format("popPlayerByTrackInfo: called on trackInfo [%s]", trackInfo));

        /*
         * We can check the track player queue and the background runnable queue in either order here; if we check the
         * track player queue first and find no result, newly appended tracks will *not* be picked up on that first
         * check and the background executor check will be executed. Likewise, if a track was just upgraded from
         * the background queue to the track player queue and we check against the background queue first, it will *not*
         * be picked up in the background queue and track player queue will be checked.
         */
        final AddSubstreamsRunnableFuture backgroundTask;
        final int readyPlayerIndex;

        queueLock.lock();
        try {
            readyPlayerIndex = getPlayerIndexByTrackInfo(trackInfo);
            final int bgRunnableIndex = getRunnableIndexByTrackInfo(trackInfo);
            if (readyPlayerIndex < 0 && bgRunnableIndex < 0) {
                /*
                 * Neither the track player queue nor the background runnable queue contains the track we're looking for.
                 * Nothing is popped and null is returned.
                 */
                Log.i(TAG, "popPlayerByTrackInfo: did not find player for trackinfo");
                backgroundTask = null;
            } else if (readyPlayerIndex < 0 && bgRunnableIndex >= 0) {
                /*
                 * The track player queue doesn't contain the track we're looking for, but the background runnable queue
                 * does. We'll wait for that background task to add its next substream.
                 */
                backgroundTask = mBackgroundRunnableQueue.get(bgRunnableIndex);
                Log.i(TAG, "popPlayerByTrackInfo: found trackInfo still processing");
            } else {
                /*
                 * The track player queue contains the track we're looking for. We aren't worried about whether or not
                 * the background runnable queue contains it as we can pull from the queue simply by index.
                 */
                backgroundTask = null;
                Log.i(TAG, "popPlayerByTrackInfo: found ready player for trackinfo");
            }
        } finally {
            queueLock.unlock();
        }

        InternalPlayer result = null;
        // The earlier index is only used when the track was already in the player queue. In that
        // case the background task is not waited for.
        if (backgroundTask == null) {
            if (readyPlayerIndex >= 0) {
                result = popPlayer(readyPlayerIndex);
            }
            // Note that, if the track player queue does not contain the player for the requested track info, result will
            // be null and we will return it here.
        } else {
            /*
             * Block until the requested track player is ready
             */
            backgroundTask.awaitSingleSubstream();
            // The index is looked up again because other pops or removals may have shifted the
            // queue while this thread waited.
            final int waitReadyPlayerIndex = getPlayerIndexByTrackInfo(trackInfo);
            if (waitReadyPlayerIndex < 0) {
                Log.e(TAG, "popPlayerByTrackInfo: Awaited substream for trackinfo but could not find it on the queue?");
                return null;
            }

            result = popPlayer(waitReadyPlayerIndex);
        }

        // within a player,  we always keep trackinfo the same, except synchronized time
        // if trackinfo is different form the one we pop, they have different synchronized time
        // we make them all the same
        if (result != null
                && result.getTrackInfo() != null
                && trackInfo != null
                && result.getTrackInfo().getSynchronizedPlaybackTimeMapping()
                    != trackInfo.getSynchronizedPlaybackTimeMapping()) {
            Log.i(TAG, "popPlayerByTrackInfo: copying synchronized time mapping from requested trackinfo to existing player");
            result.getTrackInfo().setSynchronizedPlaybackTimeMapping(trackInfo.getSynchronizedPlaybackTimeMapping());
            result.updateSynchronizedPlaybackTimeMapping();
        }

        // Overriding currently stored segmentId metadata (ID3) from requested trackInfo
        if (result != null
                && result.getTrackInfo() instanceof AudioPlayerTrackInfo
                && trackInfo instanceof AudioPlayerTrackInfo) {
            final AudioPlayerTrackInfo newTrackInfo = (AudioPlayerTrackInfo) trackInfo;
            // An empty or null segment ID keeps the one the player already has.
            if (!TextUtils.isEmpty(newTrackInfo.getSegmentId())) {
                ((AudioPlayerTrackInfo) result.getTrackInfo()).setSegmentId(newTrackInfo.getSegmentId());
            }
        }

        return result;
    }

    /**
     * Sets the executor to use for scheduling background tasks that add substreams. Note that this
     * method should only be called before any tracks have been enqueued, else results could be undefined.
     */
    void setBackgroundExecutor(ExecutorService executor) {
        mBackgroundExecutor = executor;
    }

    /**
     * Safely pops a player from the queue, throwing any necessary exceptions.
     *
     * @param queueIndex the index of the player in the queue to pop. Error checking is executed to ensure this is a
     *                   valid index.
     */
    private InternalPlayer popPlayer(int queueIndex) throws InternalPlayer.MediaUnsupportedException, FetchException, ParseException {
        TrackPlayer result = null;
        queueLock.lock();
        try {
            Log.d(TAG, String.format(
                    "popPlayer: current player queue size [%d], removing index [%d]",
                    mTrackPlayerQueue.size(),
                    queueIndex));

            if (queueIndex < 0 || queueIndex >= mTrackPlayerQueue.size()) {
                Log.e(TAG, "popPlayer: index out of bounds");
                return null;
            }

            result = mTrackPlayerQueue.remove(queueIndex);
            // The popped player is prepared even when pre-buffering is off. The entry is already
            // out of the queue here, so the rest of the queue is topped up without it.
            preparePlayer(result);
            ensureQueuePrepared();
        } finally {
            queueLock.unlock();
        }

        // The error is rethrown only after the lock is released. An exception of any other type
        // falls through, and getPlayer then returns null.
        Exception error = result.getException();
        if (error != null) {
            if (error instanceof InternalPlayer.MediaUnsupportedException) {
                throw (InternalPlayer.MediaUnsupportedException) error;
            } else if (error instanceof ParseException) {
                throw (ParseException) error;
            } else if (error instanceof FetchException) {
                throw (FetchException) error;
            }
        }
        // Error entries have no track info, so they are not counted in the time-on-queue metric.
        if (result.getTrackInfo() != null) {
            long timeOnQueue = result.getTimeSinceInitMillis();
            TrackMetricFactory.TRACK_TIME_ON_QUEUE
                    .recordUnqualifiedTimerEvent(timeOnQueue)
                    .recordQualifiedTimerEvent(timeOnQueue, result.getTrackInfo());
        }

        return result.getPlayer();
    }

    private int getPlayerIndexByTrackInfo(final TrackInfo trackInfo) {
        int result = -1;
        queueLock.lock();
        try {
            Log.d(TAG, String.format("getPlayerIndexByTrackInfo: player queue size [%d]", mTrackPlayerQueue.size()));
            for (int i = 0; i < mTrackPlayerQueue.size(); i++) {
                TrackInfo tInfo = mTrackPlayerQueue.get(i).getTrackInfo();
                // This matches the first entry with the same audio source, not by track ID.
                // Entries holding an exception have null track info and are passed to
                // hasSameAudioSource.
                if (trackInfo.hasSameAudioSource(tInfo)) {
                    result = i;
                    break;
                }
            }
        } finally {
            queueLock.unlock();
        }

        return result;
    }

    private int getRunnableIndexByTrackInfo(final TrackInfo trackInfo) {
        int result = -1;
        queueLock.lock();
        try {
            Log.d(TAG, String.format("getRunnableIndexByTrackInfo: BG queue size [%d]", mBackgroundRunnableQueue.size()));
            for (int i = 0; i < mBackgroundRunnableQueue.size(); i++) {
                TrackInfo tInfo = mBackgroundRunnableQueue.get(i).getTrackInfoQueue().getMasterTrackInfo();
                if (trackInfo.hasSameAudioSource(tInfo)) {
                    result = i;
                    break;
                }
            }
        } finally {
            queueLock.unlock();
        }

        return result;
    }

    /**
     * Remove queued (raw) tracks from the queue with the given track ID, and cancel any background
     * runnables still adding substreams for that track.
     */
    public void removeTrack(final String trackId) {
        Log.d(TAG, "removeTrack: " + trackId);
        queueLock.lock();
        try {
            boolean resetPrepared = false;

            // Remove any incomplete runnables
            Iterator<AddSubstreamsRunnableFuture> iterator = mBackgroundRunnableQueue.iterator();
            while (iterator.hasNext()) {
                AddSubstreamsRunnableFuture fut = iterator.next();
                // Cancelled runnables are removed through the iterator first, so the removal that
                // cancel(true) makes itself finds nothing and this iteration can go on.
                if (fut.getTrackInfoQueue().matchesId(trackId)) {
                    iterator.remove();
                    fut.cancel(true);
                    Log.d(TAG, String.format("removeTrack: Background runnable to add trackid [%s] cancelled", trackId));
                }
            }

            // Remove any queued tracks
            Iterator<TrackPlayer> playerIterator = mTrackPlayerQueue.iterator();
            while (playerIterator.hasNext()) {
                TrackPlayer tp = playerIterator.next();
                TrackInfo ti = tp.getTrackInfo();
                if (ti != null) {
                    String id = ti.getTrackId();
                    // Error entries carry no track info, so removeTrack never removes them.
                    if (id != null && id.equals(trackId)) {
                        playerIterator.remove();
                        resetPrepared = true;
                    }
                }
            }

            // The queue is prepared again only if ready players were removed, because the shift
            // may bring new players into the prepared range.
            if (resetPrepared) {
                ensureQueuePrepared();
            }
        } finally {
            queueLock.unlock();
        }
    }

    public boolean isEmpty() {
        queueLock.lock();
        try {
            return mTrackPlayerQueue.isEmpty() && mBackgroundRunnableQueue.isEmpty();
        } finally {
            queueLock.unlock();
        }
    }

    /**
     * Blanket method to remove all tracks and InternalPlayers from the queue.
     */
    public void clear() {
        clearTrackPlayerQueue(true);
    }

    /**
     * Release any remaining TrackPlayers still in the queue and their corresponding resources.
     */
    public void release() {
        clearTrackPlayerQueue(false);
    }

    /**
     * Clear all unplayed tracks and release their players.
     *
     * @param restartExecutor Whether or not clearTrackPlayerQueue should restart the background
     *                        executor service.
     */
    private void clearTrackPlayerQueue(boolean restartExecutor) {
        Log.i(TAG, "clearTrackPlayerQueue: Clearing queue and cancelling all background runnables");
        clearBackgroundExecutor(restartExecutor);

        queueLock.lock();
        try {
            for (TrackPlayer player : mTrackPlayerQueue) {
                final InternalPlayer aPlayer = player.getPlayer();
                if (aPlayer != null) {
                    aPlayer.release();
                }
            }

            mTrackPlayerQueue.clear();
        } finally {
            queueLock.unlock();
        }
    }

    /**
     * Release and clear out existing background executors
     *
     * @param createExecutor If the queue should create a new Executor for adding substreams.
     */
    private void clearBackgroundExecutor(boolean createExecutor) {
        queueLock.lock();
        try {
            if (mBackgroundExecutor != null) {
                // shutdownNow interrupts the running task, and addSubstreams sees this through its
                // interrupt check. Tasks that were never started are dropped without their latches
                // being counted down, so callers already waiting on them are not released here.
                mBackgroundExecutor.shutdownNow();

                // Clear all queued runnables, as they should be cancelled in the call to shutdownNow
                mBackgroundRunnableQueue.clear();
            }
        } finally {
            queueLock.unlock();
        }
        // With createExecutor false, as in release, the old shut-down executor stays in place.
        // enqueueNext after release then has its submit rejected.
        if(createExecutor) {
            mBackgroundExecutor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Ensure that the first {@link MainPlayerQueue#mMaxPreparedPlayers} players in the {@link #mTrackPlayerQueue} are
     * prepared, if {@link #mPreBufferingEnabled} is true. If {@link #mPreBufferingEnabled} is false, return as-is.
     * TODO: verify that InternalPlayer sets the prepared flag to false upon reset state
     */
    private void ensureQueuePrepared() {
        queueLock.lock();
        try {
            // With 3 players queued and a max of 2, this gives index 1, so players 0 and 1 are
            // prepared. With an empty queue or a max of 0, it gives a negative value and nothing
            // is prepared.
            int lastPlayerToPrepare = (Math.min(mTrackPlayerQueue.size(), mMaxPreparedPlayers)) - 1;
            Log.i(TAG, String.format("ensureQueuePrepared: preBufferingEnabled [%b], maxPreparedPlayers [%d]",
                    mPreBufferingEnabled, mMaxPreparedPlayers));
            // With pre-buffering off, players are only created on demand by popPlayer.
            if (!mPreBufferingEnabled || lastPlayerToPrepare < 0) {
                Log.d(TAG, "ensureQueuePrepared: no players to prepare, skipping");
                return;
            }

            Log.d(TAG, "ensureQueuePrepared: checking up to index " + lastPlayerToPrepare);
            for (int i = 0; i <= lastPlayerToPrepare; i++) {
                TrackPlayer trackPlayer = mTrackPlayerQueue.get(i);
                preparePlayer(trackPlayer);
            }
        } finally {
            queueLock.unlock();
        }
    }

    /**
     * Always called inside a queue lock.
     *
     * @param trackPlayer The TrackPlayer object representing a track and its underlying InternalPlayer. InternalPlayer
     *                    will be initialized if not already.
     */
    private void preparePlayer(TrackPlayer trackPlayer) {
        mThreadAccessProtector.verifyCallingThread();
        // A player is created at most once. An entry that already holds an exception, including
        // one from a failed create, is never retried.
        final boolean shouldInitPlayer =
                trackPlayer.getPlayer() == null &&
                trackPlayer.getException() == null;

        if (shouldInitPlayer) {
            // Create the new InternalPlayer, or attach the exception to the TrackPlayer.
            Log.d(TAG, String.format("preparePlayer: preparing InternalPlayer for track [%s]",
                    trackPlayer.getTrackInfo()));
            try {
                // Create the actual player through the factory
                final InternalPlayer player = mFactory.create(trackPlayer.getTrackInfo());
                // The player is stored before prepare, so that clearTrackPlayerQueue can release
                // it even if prepare or seekTo throws afterwards.
                trackPlayer.setPlayer(player);
                player.prepare(trackPlayer.getTrackInfo(), new PrepareErrorCache(), bandwidthMeterProvider);
                player.seekTo(trackPlayer.getTrackInfo().getPosition(), true);
            } catch (InternalPlayer.MediaUnsupportedException e) {
                trackPlayer.setException(e);
            }
        } else {
            Log.d(TAG, String.format("preparePlayer: player already prepared for track: [%s]",
                    trackPlayer.getTrackInfo()));
        }
    }

    /**
     * This class accepts a {@link TrackInfoQueue} and manages adding new elements to the
     * {@link #mTrackPlayerQueue} from them upon execution.
     * <p/>
     * The only safe way to interact with this object is to call {@link #awaitSingleSubstream()} or, if necessary,
     * {@link #cancel(boolean)}.
     */
    class AddSubstreamsRunnableFuture implements RunnableFuture<Void> {
        private Future<Void> mInternalFuture;
        private final TrackInfoQueue mTrackInfoQueue;
        private CountDownLatch mLatch = new CountDownLatch(1);
        private volatile boolean mFinished = false;

        public AddSubstreamsRunnableFuture(TrackInfoQueue trackInfoQueue) {
            mTrackInfoQueue = trackInfoQueue;
        }

        /**
         * We call this method on this RunnableFuture to pass the Future for our Runnable, since we need to execute the
         * runnable on an Executor in order for it to run.
         */
        public void setInternalFuture(Future internalFuture) {
            Log.d(TAG, String.format(
                    "AddSubstreamsRunnableFuture.setInternalFuture: trackinfoqueue [%s], setting future to [%s]",
                    mTrackInfoQueue.getMasterTrackInfo(),
                    internalFuture));

            if (mInternalFuture == null) {
                mInternalFuture = internalFuture;
            } else {
                Log.w(TAG, "setInternalFuture: called more than once");
            }
        }

        @Override
        public void run() {
            addSubstreams(mTrackInfoQueue);
            // This runs again after a last substream that already removed the runnable.
            // LinkedList.remove on an absent element does nothing, so the repeat is harmless and
            // also covers the paths that returned early.
            removeRunnableFromQueue();

            // Release any threads still waiting now that no more substreams will be added
            mFinished = true;
            mLatch.countDown();
        }

        /**
         * Adds substreams from parsedStream to mTrackPlayerQueue one at a time, wrapping each in a TrackPlayer.
         */
        private void addSubstreams(final TrackInfoQueue parsedStream) {
            Log.d(TAG, String.format(
                    "AddSubstreamsRunnableFuture.addSubstreams: called for trackinfoqueue: [%s]",
                    parsedStream.getMasterTrackInfo()));
            int streamIndex = 0;
            while (true) {
                if (parsedStream.isEmpty()) {
                    return;
                }

                try {
                    Log.d(TAG, String.format(
                            "addSubstreams: Adding stream [%d] from trackinfoqueue: [%s]",
                            streamIndex++,
                            parsedStream.getMasterTrackInfo()));
                    TrackInfo streamTrackInfo = parsedStream.removeFront();

                    if (streamTrackInfo == null) {
                        // Log error, break
                        Log.e(TAG, "addSubstreams: Received null trackinfo from non-empty TrackInfoQueue - something is wrong with this playlist");
                        queueLock.lock();
                        try {
                            mTrackPlayerQueue.add(new TrackPlayer(new ParseException("TrackInfoQueue.removeFront returned null when isEmpty was false", parsedStream.getMasterTrackInfo())));
                        } finally {
                            queueLock.unlock();
                        }
                        return;
                    }

                    // The interrupt is checked only after removeFront has run, which may have done
                    // blocking fetch work. An interrupt comes from removeTrack or from clearing the
                    // queue, so the substream is dropped rather than queued.
                    if (Thread.currentThread().isInterrupted()) {
                        // Log warning and stop
                        Log.w(TAG, "addSubstreams: Thread interrupted before substream could be added (this might be normal; are we clearing the queue?)");
                        return;
                    }

                    // The emptiness check and the add happen under one lock. A waiter that finds
                    // the player queue empty therefore either still sees this runnable in the
                    // background queue or already sees the last player, and never finds neither.
                    queueLock.lock();
                    try {
                        if (parsedStream.isEmpty()) {
                            // If this is the last TrackInfo we will add to the track player queue, we should dequeue the
                            // RunnableFuture that corresponds to this execution.
                            removeRunnableFromQueue();
                        }

                        mTrackPlayerQueue.add(new TrackPlayer(streamTrackInfo));
                    } finally {
                        queueLock.unlock();
                    }

                    // Open the latch so that a waiting caller can continue
                    mLatch.countDown();

                    // Callback will be executed on the main queue thread; thus, the InternalPlayer creation will be
                    // enqueued and should not overlap with the load operation above.
                    mHandler.post(mPrepareQueueCallback);
                } catch (Exception e) {
                    // Every exception, including FetchException and ParseException from
                    // removeFront, becomes a TrackPlayer that carries the error. Substreams after
                    // it are abandoned. The error is rethrown when that entry is popped.
                    queueLock.lock();
                    try {
                        // Any exception here would invalidate all of the remaining substreams
                        mTrackPlayerQueue.add(new TrackPlayer(e));
                    } finally {
                        queueLock.unlock();
                    }
                    break;
                }
            }
        }

        public TrackInfoQueue getTrackInfoQueue() {
            return mTrackInfoQueue;
        }

        /**
         * Blocks until the next substream (or master stream, if not a playlist) has reached the queue, or until this
         * task has finished or been cancelled. There may be additional tracks after the TrackPlayer on the queue at the
         * moment this method returns.
         */
        public void awaitSingleSubstream() {
            try {
                Log.d(TAG, String.format(
                        "AddSubstreamsRunnableFuture.awaitSingleSubstream: for trackinfoqueue [%s]",
                        mTrackInfoQueue.getMasterTrackInfo()));
                mLatch.await();
            } catch (InterruptedException e) {
                Log.e(TAG, String.format("awaitSingleSubstream: AddSubstreamsRunnableFuture for trackinfoqueue [%s] interrupted while blocking",
                        mTrackInfoQueue.getMasterTrackInfo()), e);
            }

            // While the task is still running, re-arm the latch for the next substream
            if (!isDone() && !isCancelled() && !mFinished) {
                mLatch = new CountDownLatch(1);
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            Log.i(TAG, String.format(
                    "AddSubstreamsRunnableFuture.cancel: cancelling background runnable for trackinfoqueue [%s]",
                    mTrackInfoQueue.getMasterTrackInfo()));
            // This throws NullPointerException if called before setInternalFuture. enqueueNext
            // sets the future under queueLock before the task becomes visible in the background
            // queue, so removeTrack always finds it set.
            boolean result = mInternalFuture.cancel(mayInterruptIfRunning);

            /**
             * If mayInterruptIfRunning is true, we should unlock any threads watching the latch.
             */
            if (mayInterruptIfRunning) {
                removeRunnableFromQueue();
                mLatch.countDown();
            }

            return result;
        }

        @Override
        public boolean isCancelled() {
            return mInternalFuture.isCancelled();
        }

        @Override
        public boolean isDone() {
            return mInternalFuture.isDone();
        }

        @Override
        public Void get() throws InterruptedException, ExecutionException {
            return mInternalFuture.get();
        }

        @Override
        public Void get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return mInternalFuture.get(timeout, unit);
        }

        /**
         * Removes this runnable from the background runnable queue. Use {@link #awaitSingleSubstream} instead to wait
         * for a player to be ready to play.
         */
        private void removeRunnableFromQueue() {
            queueLock.lock();
            try {
                mBackgroundRunnableQueue.remove(this);
            } finally {
                queueLock.unlock();
            }
        }
    }

    /**
     * An internal representation of a stream and its associated InternalPlayer, or an exception raised while
     * fetching or parsing the stream.
     */
    private static class TrackPlayer {
        private final TrackInfo mTrackInfo;
        private InternalPlayer mPlayer;
        private Exception mException;
        private final long mInitTimeMillis;

        public TrackPlayer(Exception e) {
            mTrackInfo = null;
            mPlayer = null;
            mException = e;
            mInitTimeMillis = SystemClock.elapsedRealtime();
        }

        public TrackPlayer(TrackInfo master) {
            mTrackInfo = master;
            mPlayer = null;
            mException = null;
            mInitTimeMillis = SystemClock.elapsedRealtime();
        }

        public void setPlayer(InternalPlayer player) {
            mPlayer = player;
        }

        public InternalPlayer getPlayer() {
            return mPlayer;
        }

        public TrackInfo getTrackInfo() {
            return mTrackInfo;
        }

        public void setException(Exception mException) {
            // Only the first exception is kept, so a later one cannot hide the original cause.
            if (this.mException == null) {
                this.mException = mException;
            }
        }

        public Exception getException() {
            return mException;
        }

        public long getTimeSinceInitMillis() {
            return SystemClock.elapsedRealtime() - mInitTimeMillis;
        }
    }

    /**
     * Helper interface for handling different streams
     */
    private interface TrackInfoQueue {

        TrackInfo getMasterTrackInfo();

        TrackInfo removeFront() throws FetchException, ParseException;

        boolean matchesId(String trackId);

        boolean isEmpty();
    }

    private static class SpotifyTrackInfoQueue implements TrackInfoQueue {

        private SpotifyTrackInfo mTrackInfo;

        public SpotifyTrackInfoQueue(SpotifyTrackInfo trackInfo) {
            mTrackInfo = trackInfo;
        }

        @Override
        public TrackInfo getMasterTrackInfo() {
            return mTrackInfo;
        }

        @Override
        public TrackInfo removeFront() {
            TrackInfo result = mTrackInfo;
            mTrackInfo = null;
            return result;
        }

        @Override
        public boolean matchesId(String trackId) {
            // Spotify entries are matched by source URI rather than by track ID.
            return !isEmpty() && trackId.equals(mTrackInfo.getSourceUri());
        }

        @Override
        public boolean isEmpty() {
            return mTrackInfo == null;
        }
    }

    private static class WhaTrackInfoQueue implements TrackInfoQueue {

        private WhaTrackInfo mTrackInfo;

        public WhaTrackInfoQueue(WhaTrackInfo trackInfo) {
            mTrackInfo = trackInfo;
        }

        @Override
        public TrackInfo getMasterTrackInfo() {
            return mTrackInfo;
        }

        @Override
        public TrackInfo removeFront() {
            TrackInfo result = mTrackInfo;
            mTrackInfo = null;
            return result;
        }

        @Override
        public boolean matchesId(String trackId) {
            return mTrackInfo != null && trackId.equals(mTrackInfo.getTrackId());
        }

        @Override
        public boolean isEmpty() {
            return mTrackInfo == null;
        }
    }

    private static class OasisTrackInfoQueue implements TrackInfoQueue {

        private OasisTrackInfo trackInfo;

        public OasisTrackInfoQueue(OasisTrackInfo trackInfo) {
            this.trackInfo = trackInfo;
        }

        @Override
        public TrackInfo getMasterTrackInfo() {
            return trackInfo;
        }

        @Override
        public TrackInfo removeFront() {
            TrackInfo result = this.trackInfo;
            this.trackInfo = null;
            return result;
        }

        @Override
        public boolean matchesId(String trackId) {
            return trackInfo != null && trackId.equals(trackInfo.getTrackId());
        }

        @Override
        public boolean isEmpty() {
            return trackInfo == null;
        }
    }

    private abstract static class BaseTrackInfoQueue implements TrackInfoQueue {
        int mQueueIndex = 0;

        @Override
        public TrackInfo removeFront() throws FetchException, ParseException {
            // The index advances in finally, so a removeFront that throws still moves past the bad
            // substream.
            try {
                if (isPlaylist()) {
                    return getSubStream(mQueueIndex);
                } else {
                    // A non-playlist yields its master track once, at index 0. After that it
                    // yields null and counts as empty.
                    return mQueueIndex == 0 ? getMasterTrackInfo() : null;
                }
            } finally {
                mQueueIndex++;
            }
        }

        @Override
        public boolean isEmpty() {
            // A fetch or parse failure reports "not empty". The next removeFront then repeats the
            // call and throws, and addSubstreams queues that error instead of ending silently.
            try {
                if (isPlaylist()) {
                    // If the next item is null for a playlist, the queue is empty.
                    return getSubStream(mQueueIndex) == null;
                } else {
                    // If this is a single track, we empty after the first get() operation.
                    return mQueueIndex > 0;
                }
            } catch (ParseException | FetchException e) {
                // Return false to error out on remove front
                Log.e(TAG, "Exception encountered on next item for 'isEmpty()'. Error message: " + LogUtil.redactUrls(e.getMessage()));
                return false;
            }
        }

        protected abstract TrackInfo getSubStream(int queueIndex) throws ParseException, FetchException;

        protected abstract boolean isPlaylist() throws FetchException;
    }

    private static class MediaPlayerTrackInfoQueue extends BaseTrackInfoQueue {

        private final MediaPlayerTrackInfo mMasterTrackInfo;

        public MediaPlayerTrackInfoQueue(final MediaPlayerTrackInfo trackInfo) {
            mMasterTrackInfo = trackInfo;
        }

        @Override
        public TrackInfo getMasterTrackInfo() {
            return mMasterTrackInfo;
        }

        @Override
        protected TrackInfo getSubStream(int queueIndex) throws ParseException, FetchException {
            return mMasterTrackInfo.getSubStreamTrackInfo(queueIndex);
        }

        @Override
        protected boolean isPlaylist() throws FetchException {
            return mMasterTrackInfo.isPlaylist();
        }

        @Override
        public boolean matchesId(String trackId) {
            return mMasterTrackInfo != null && trackId.equals(mMasterTrackInfo.getTrackId());
        }
    }

    private static class AudioPlayerTrackInfoQueue extends BaseTrackInfoQueue {

        private final AudioPlayerTrackInfo mMasterTrackInfo;

        public AudioPlayerTrackInfoQueue(final AudioPlayerTrackInfo trackInfo) {
            mMasterTrackInfo = trackInfo;
        }

        @Override
        public TrackInfo getMasterTrackInfo() {
            return mMasterTrackInfo;
        }

        @Override
        protected TrackInfo getSubStream(int queueIndex) throws ParseException, FetchException {
            TypedStream stream = mMasterTrackInfo.getTypedStream().getSubStream(queueIndex);
            if (stream == null) {
                return null;
            } else {
                return new AudioPlayerTrackInfo(stream);
            }
        }

        @Override
        protected boolean isPlaylist() throws FetchException {
            return mMasterTrackInfo.getTypedStream().isPlaylist();
        }

        @Override
        public boolean matchesId(String trackId) {
            return mMasterTrackInfo != null && trackId.equals(mMasterTrackInfo.getTrackId());
        }
    }
}
