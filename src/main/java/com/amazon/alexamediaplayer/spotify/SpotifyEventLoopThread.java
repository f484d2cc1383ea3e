package com.amazon.alexamediaplayer.spotify;

import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.configuration.SpotifyConfiguration;
import com.amazon.alexamediaplayer.metrics.SpotifyMetrics;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * Event loop to handle the ESDK.
 *
 * The queued commands are executed in a FIFO way, interleaved with pumping the eSDK events.
 * After each command, pending eSDK events are processed.
 *
 * Eventually, a shutdown command will arrive, which will halt the loop and shut down the eSDK.
 */
public class SpotifyEventLoopThread extends Thread {

    /**
     * 130 random bits in base 32 give an id of at most 26 characters.
     */
    private static final int UNIQUE_ID_NUM_BITS = 130;
    private static final int UNIQUE_ID_LENGTH = 32;
    private static final String TAG = AMPLogger.tagForClass(SpotifyEventLoopThread.class);

    /**
     * Minimum time, in ms, between updates of the player state part of SpotifyStatus while not playing.
     */
    static final long TARGET_MS_BETWEEN_STATE_UPDATES = 600;
    /** Amount of time, in ms, to sleep when there is no work available to do in the event loop. */
    private static final int EVENT_LOOP_IDLE_WAIT_MS = 20;
    /** Maximum amount of time a queued command may wait for the eSDK to log in. After this time, the command is dropped. */
    static final long QUEUE_COMMAND_EXPIRATION_MILLIS = TimeUnit.SECONDS.toMillis(8);
    // a queue of commands to process

    final ConcurrentLinkedQueue<SpotifyCommandHolder> commandQueue = new ConcurrentLinkedQueue<>();

    // where the latest spotify state update happened in SystemClock.elapsedRealtime()
    private long latestStateUpdateTime;

    // the eventloop holding this
    private SpotifyEventLoop spotifyEventLoop;

    // questions to the eSDK go through sdk
    private NativeSDKWrapper sdk;

    private final SpotifyStatus spotifyStatus;
    private final SpotifyConfiguration spotifyConfiguration;
    private final DefaultDisplayNameProvider defaultDisplayNameProvider;
    private final IMetricsRecorder metricsRecorder;

    SpotifyEventLoopThread(SpotifyEventLoop spotifyEventLoop,
                           SpotifyStatus status,
                           SpotifyConfiguration configuration,
                           DefaultDisplayNameProvider defaultDisplayNameProvider,
                           IMetricsRecorder metricsRecorder,
                           NativeSDKWrapper nativeSDKWrapper) {
        this.spotifyEventLoop = spotifyEventLoop;
        this.setName(SpotifyEventLoopThread.class.getSimpleName());
        this.sdk = nativeSDKWrapper;
        this.spotifyStatus = status;
        this.spotifyConfiguration = configuration;
        this.defaultDisplayNameProvider = defaultDisplayNameProvider;
        this.metricsRecorder = metricsRecorder;
    }

    /**
     *
     * @param spotifyCommand the command to queue up.
     * @return true if the command was queued on the loop, false otherwise.
     */
    public synchronized boolean queueCommand(SpotifyCommand spotifyCommand) {
        List<SpotifyCommand> allQueued =
                ImmutableList.copyOf(Collections2.transform(commandQueue, new Function<SpotifyCommandHolder, SpotifyCommand>() {
                    @Override
                    public SpotifyCommand apply(SpotifyCommandHolder holder) {
                        return holder.getCommand();
                    }
                }));
        if (spotifyCommand.allowEnqueue(allQueued)) {
            Log.i(TAG, "Enqueuing command: " + spotifyCommand.getClass().getSimpleName());
            SpotifyCommandHolder spotifyCommandHolder = new SpotifyCommandHolder(spotifyCommand, SystemClock.elapsedRealtime() + QUEUE_COMMAND_EXPIRATION_MILLIS);
            commandQueue.add(spotifyCommandHolder);
            return true;
        } else {
            Log.i(TAG, "Command not allowed to enqueue. Command: " + spotifyCommand.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Returns false only when a ShutDownCommand reaches the head; it is never polled, so it stays
     * at the head and stops every later pass.
     */
    boolean processQueuedCommands() {
        SpotifyCommandHolder spotifyCommandHolder = commandQueue.peek();

        // Commands behind an unexpired login-waiting command are not run, preserving FIFO order.
        while (spotifyCommandHolder != null && !(spotifyCommandHolder.getCommand() instanceof ShutDownCommand)) {

            Log.d(TAG, "Spotify poll: " + spotifyCommandHolder);

            SpotifyCommand spotifyCommand = spotifyCommandHolder.getCommand();
            if (spotifyCommand.waitForLoggedIn()) {
                if (!sdk.isLoggedIn()) {
                    Log.v(TAG, "ESDK not logged in, but command requires esdk to be logged in");
                    // check if command has waited too long
                    if (spotifyCommandHolder.getExpiration() < SystemClock.elapsedRealtime()) {
                        Log.e(TAG, "Command expired: " + spotifyCommand);
                        // A value of 0.0 records an expired wait and 1.0 a successful one under
                        // the same metric.
                        metricsRecorder.recordCount(SpotifyMetrics.WAIT_FOR_LOGGED_IN_COMMAND_SUCCESS, 0.0);
                        commandQueue.poll();
                        // an expired command is dropped without being called
                        spotifyCommandHolder = commandQueue.peek();
                        continue;
                    } else {
                        // Retain commands in the queue until they expire or Spotify logs in.
                        return true;
                    }
                } else {
                    metricsRecorder.recordCount(SpotifyMetrics.WAIT_FOR_LOGGED_IN_COMMAND_SUCCESS, 1.0);
                }
            }

            // make sure the exception never reaches beyond the stack.
            try {
                // Polled before call so a throwing command is still removed and cannot block the
                // queue forever.
                commandQueue.poll();
                spotifyCommand.setSdk(sdk);
                spotifyCommand.call();
            } catch (Exception e) {
                Log.wtf(TAG, "Exception caught during Spotify command call", e);
            }

            // Pending events are processed after every command so each command's effects are
            // handled before the next runs.
            sdk.processPendingEvents();

            spotifyCommandHolder = commandQueue.peek();
        }
        return spotifyCommandHolder == null || !(spotifyCommandHolder.getCommand() instanceof ShutDownCommand);
    }

    /**
     * Perform one iteration of the event loop.
     *
     * First, pump events, updating the player state if playing or if it has not been updated recently;
     * otherwise only pump events and wait a little.
     *
     * Second, process queued commands.
     *
     * @return true if the loop should continue with further iterations.
     */
    boolean step() {
        // Captured before pumping so a drop from active to inactive during this step can be
        // detected.
        boolean lastKnownSpotifyActiveState = spotifyStatus.mState.mActiveDevice;

        // while a guest connect attempt is in progress, keep pumping events afterwards
        if (spotifyStatus.guestConnectAttemptStarted()) {
            spotifyStatus.setPumpEventsAfterGuestConnect();
        }

        boolean pumpSuccess;

        // update the spotify state on every iteration while playing, otherwise only if it has not been
        // updated for TARGET_MS_BETWEEN_STATE_UPDATES; in between, just pump events and idle.
        long currentTime = SystemClock.elapsedRealtime();
        // While playing, state is fetched on every step; while idle, at most once per 600 ms, with
        // a 20 ms sleep in between.
        if (!spotifyStatus.mState.mPlaying && currentTime - latestStateUpdateTime < TARGET_MS_BETWEEN_STATE_UPDATES) {

            pumpSuccess = sdk.pumpEvents();
            sdk.processPendingEvents();

            try {
                Thread.sleep(EVENT_LOOP_IDLE_WAIT_MS);
            } catch (InterruptedException e) {
                // An interrupt during shutdown is expected and not logged as a failure.
                if (spotifyEventLoop.getEventLoopStatus() != SpotifyEventLoop.EventLoopStatus.PENDING_SHUTDOWN) {
                    Log.wtf(TAG, "SpotifyEventLoopThread was interrupted " + e.toString());
                }
            }
        } else {
            latestStateUpdateTime = currentTime;
            pumpSuccess = sdk.pumpEventsAndGetState(spotifyStatus.mState);
        }

        if (!pumpSuccess) {
            Log.wtf(TAG, "Spotify pumpEvents failed.");
            // A failed pump ends the loop, which leads to eSDK shutdown in run.
            return false;
        }

        // Did some form of changeActiveDevice happen between the last process queue and this one?
        if (lastKnownSpotifyActiveState && !spotifyStatus.mState.mActiveDevice) {
            spotifyStatus.resetTrackState();
        }

        // While a guest connect attempt is in progress, queued commands are skipped and the loop
        // continues.
        return spotifyStatus.guestConnectAttemptStarted() || processQueuedCommands();
    }

    @Override
    public void run() {
        // Sets a positive niceness, which lowers this thread's priority slightly below default.
        Process.setThreadPriority(1);

        // Load the native library.
        sdk.load();

        String abis = sdk.getABIDescription();
        Log.d(TAG, String.format("Native ABI is [%s]", abis));

        String libraryVersion = sdk.getLibraryVersion();
        Log.i(TAG, String.format("Spotify eSDK Version is [%s]", libraryVersion));

        boolean success = sdk.init(
                getUniqueId(),
                getDisplayName(),
                spotifyConfiguration.getModelName(),
                spotifyConfiguration.getBrandName(),
                spotifyConfiguration.getClientId(),
                spotifyConfiguration.getProductId()
        );

        // On init failure the status returns to UNINITIALIZED, but the thread reference in
        // SpotifyEventLoop stays set; ensureEventLoopInitialized does not start a finished thread
        // again.
        if (success) {
            Log.d(TAG, "Spotify Embedded SDK initialized");
            metricsRecorder.recordCount(SpotifyMetrics.INIT_FAILURE, 0.0);
            spotifyEventLoop.setEventLoopStatus(SpotifyEventLoop.EventLoopStatus.INITIALIZED);

            while (step()) {
                Thread.yield();
            }

            // There may be some leftover commands, but we do not really care any more at this point.
            commandQueue.clear();

            // shut down the Spotify client
            boolean shutdown = sdk.shutDown();
            // Status is reset only after the eSDK shutdown call returns.
            spotifyEventLoop.setEventLoopStatus(SpotifyEventLoop.EventLoopStatus.UNINITIALIZED);
            Log.d(TAG, "Spotify shut down: " + shutdown);
        } else {
            Log.wtf(TAG, "Spotify Embedded SDK initialization FAILED");
            metricsRecorder.recordCount(SpotifyMetrics.INIT_FAILURE, 1.0);
            spotifyEventLoop.setEventLoopStatus(SpotifyEventLoop.EventLoopStatus.UNINITIALIZED);
        }
    }

    private String getUniqueId() {
        SecureRandom random = new SecureRandom();
        return new BigInteger(UNIQUE_ID_NUM_BITS, random).toString(UNIQUE_ID_LENGTH);
    }

    /**
     * An empty or null configured name falls back to the default provider.
     */
    String getDisplayName() {
        if (TextUtils.isEmpty(spotifyConfiguration.getDisplayName())) {
            return defaultDisplayNameProvider.getDefaultDisplayName();
        } else {
            return spotifyConfiguration.getDisplayName();
        }
    }

    @AllArgsConstructor
    @ToString
    static class SpotifyCommandHolder {
        @Getter
        private final SpotifyCommand command;
        @Getter
        private final long expiration; // expiration time, in SystemClock.elapsedRealtime milliseconds
    }
}
