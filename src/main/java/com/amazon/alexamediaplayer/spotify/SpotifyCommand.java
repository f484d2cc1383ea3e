package com.amazon.alexamediaplayer.spotify;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * A call to the Spotify SDK, queued on the Spotify event loop and made on its thread, which hands
 * the command the SDK before calling it.
 */
abstract class SpotifyCommand implements Callable<Boolean> {

    /**
     * Told the answer to a Spotify Connect request.
     */
    interface ConnectResponseCallback {
        void updateConnectResponse(SpotifyConnectResponse spotifyConnectResponse);
    }

    /** May be null. */
    protected final IMetricsRecorder metricsRecorder;
    /**
     * Null until setSdk; each call() shown dereferences it, so calling before setSdk throws
     * NullPointerException.
     */
    protected NativeSDKWrapper sdk;

    SpotifyCommand(IMetricsRecorder metricsRecorder) {
        this.metricsRecorder = metricsRecorder;
    }

    void setSdk(NativeSDKWrapper sdk) {
        this.sdk = sdk;
    }

    @Override
    public abstract Boolean call();

    /**
     * @return true if the command must wait in the queue until the user is logged in
     */
    protected boolean waitForLoggedIn() {
        // By default a command runs without waiting for a login.
        return false;
    }

    /**
     * @return true if the command may start the SDK when it is not running yet
     */
    boolean triggersESDKInitialization() {
        return false;
    }

    /**
     * @param queue the commands queued now
     * @return true if this command may join the queue
     */
    protected boolean allowEnqueue(List<SpotifyCommand> queue) {
        // Accepts every command by default; subclasses may refuse to join based on what is already
        // queued.
        return true;
    }

    @Override
    public String toString() {
        // Simple class name only, so log lines show the kind of command but not its arguments.
        return getClass().getSimpleName();
    }
}
