/*
 * Owns the single Spotify event loop thread and a status that decides whether commands may be
 * queued. A thread is handed in unstarted, ensureEventLoopInitialized starts it and marks the
 * status PENDING_INITIALIZATION, and the thread itself later sets INITIALIZED or UNINITIALIZED.
 * queueCommand forwards commands only while the loop is ready. shutDown marks PENDING_SHUTDOWN,
 * queues a ShutDownCommand, waits briefly for the thread and then releases it.
 */
package com.amazon.alexamediaplayer.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;

import java.util.concurrent.TimeUnit;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * Wraps around a SpotifyEventLoopThread, and ensures that the eventloop used in the main usage flow is initialized before any other command should be added.
 */
public class SpotifyEventLoop {
    private static final String TAG = AMPLogger.tagForClass(SpotifyEventLoop.class);


    /**
     * Written both here and by the loop thread through the package setter.
     */
    @Getter(AccessLevel.PACKAGE)
    @Setter(AccessLevel.PACKAGE)
    private EventLoopStatus eventLoopStatus;

    private SpotifyEventLoopThread eventLoopThread;

    /**
     * Starting as UNINITIALIZED makes queueCommand drop commands until the thread has been
     * started.
     */
    SpotifyEventLoop() {
        this.setEventLoopStatus(EventLoopStatus.UNINITIALIZED);
    }

    /**
     * While a thread is held, a second call throws; only a NEW thread is accepted, so
     * ensureEventLoopInitialized alone decides when it starts.
     */
    synchronized void setSpotifyEventLoopThread(SpotifyEventLoopThread spotifyEventLoopThread) {
        if (this.eventLoopThread != null) {
            Log.e(TAG, "Don't initialize more than one Spotify Event Loop!");
            throw new IllegalStateException("Multiple SpotifyEventLoops instantiated. There can be only one!");
        }

        Thread.State state = spotifyEventLoopThread.getState();
        if (state != Thread.State.NEW) throw new IllegalArgumentException("SpotifyEventLoopThread must not have already been started");
        this.eventLoopThread = spotifyEventLoopThread;
    }

    /**
     * Synchronized so that concurrent callers start the thread at most once.
     */
    synchronized boolean ensureEventLoopInitialized() {
        // Returns true only for the call that actually starts the thread; a thread that has
        // already run, for example after a failed init, is not started again.
        if (this.eventLoopThread != null && this.getEventLoopStatus() == EventLoopStatus.UNINITIALIZED
                && this.eventLoopThread.getState() == Thread.State.NEW) {
            this.setEventLoopStatus(EventLoopStatus.PENDING_INITIALIZATION);
            this.eventLoopThread.start();
            return true;
        } else {
            return false;
        }
    }

    public synchronized boolean readyForCommands() {
        // PENDING_INITIALIZATION counts as ready, so commands sent before init finishes wait in
        // the thread's queue.
        return this.eventLoopThread != null && (this.eventLoopStatus == EventLoopStatus.PENDING_INITIALIZATION
                || this.eventLoopStatus == EventLoopStatus.INITIALIZED);
    }


    public void queueCommand(SpotifyCommand spotifyCommand) {
        if (this.readyForCommands()) {
            queueCommandInternal(spotifyCommand);
        } else {
            Log.e(TAG, "SpotifyEventLoopThread not in a ready state for commands");
        }
    }

    /**
     * Skips the readiness check so shutDown can still queue its ShutDownCommand after the status
     * becomes PENDING_SHUTDOWN.
     */
    private void queueCommandInternal(SpotifyCommand spotifyCommand) {
        if (eventLoopThread != null) {
            eventLoopThread.queueCommand(spotifyCommand);
        }
    }

    public synchronized void shutDown() {
        Log.d(TAG, "Spotify shutDown request");

        this.setEventLoopStatus(EventLoopStatus.PENDING_SHUTDOWN);
        queueCommandInternal(new ShutDownCommand());

        if (eventLoopThread != null) {
            try {
                // Waits at most 10000 ms; the reference is cleared even on timeout or interrupt,
                // which lets a new thread be set afterwards.
                eventLoopThread.join(TimeUnit.SECONDS.toMillis(10));
            } catch (InterruptedException e) {
                Log.e(TAG, "Can't wait for SpotifyEventLoopThread to complete", e);
            }
            eventLoopThread = null;
        }
    }

    enum EventLoopStatus {
        UNINITIALIZED,
        PENDING_INITIALIZATION,
        INITIALIZED,
        PENDING_SHUTDOWN
    }
}
