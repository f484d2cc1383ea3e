/*
 * Advertises a local HTTP server through DNS-SD network service discovery and keeps retrying until
 * the advertisement succeeds. startup records the start time and calls
 * registerSpotifyConnectServiceAsync. That method tears down any earlier registration, starts a
 * server (first the existing one, then each port in portRange), and registers the service info
 * with NsdManager. The listener passes the outcome to the completion handler. On success it arms a
 * timeout that unregisters everything; on failure it posts a retry whose delay grows linearly up
 * to a cap. The attempt count and start time are shared across retries and are reset only by
 * shutdown.
 */
package com.amazon.alexamediaplayer.spotify;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.SpotifyMetrics;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.collect.Range;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;
import lombok.Setter;

class SpotifyGuestConnectHelper {
    private static final NiceLogger logger = AMPLogger.loggerForClass(SpotifyGuestConnectHelper.class);

    private static final String SERVICE_TYPE = "_spotify-connect._tcp";
    private static final String SERVICE_NAME = "SpotifyConnect";
    private static final String ATTRIBUTE_NAME = "CPath";
    public static final String PATH = "/spotifyConnect";

    // Retry delay in between attempts to register service if registration fails.
    // Delay increases as number of retries increases.
    final static long RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(3);
    /**
     * Cap on the retry delay, reached from attempt 600 on (600 × 3 s = 30 min).
     */
    private static final long MAX_RETRY_DELAY = TimeUnit.MINUTES.toMillis(30);
    /**
     * After one minute of failed attempts since startup, each further failure records a zero
     * SPOTIFY_CONNECT_INIT_SUCCESS count.
     */
    private static final long ATTEMPT_TIME_TO_REPORT_FATAL = TimeUnit.MINUTES.toMillis(1);
    private final NsdManager nsdManager;
    private final SpotifyServerFactory serverFactory;
    /**
     * Counts attempts since the last shutdown. It scales the retry delay and is reported as a
     * metric on success.
     */
    private int currentRegistrationAttemptCount = 0;
    /**
     * Holds -1 until startup runs and again after shutdown.
     */
    private long registrationAttemptStartTime = -1;
    private final Range<Integer> portRange;
    private final IMetricsRecorder metricsRecorder;
    /**
     * Once true, later successes no longer record SPOTIFY_CONNECT_INIT_SUCCESS = 1. Nothing in
     * this class sets it back to false.
     */
    private boolean haveRecordedFailureMetric = false;
    private SpotifyConnectRegistrationListener registrationListener;
    private NsdServiceInfo serviceInfo;
    /**
     * Built with the no-argument Handler constructor, so the constructing thread must have a
     * Looper. Its messages only trigger unregisterSpotifyConnectService when the guest-connect
     * timeout ends.
     */
    private Handler timeoutHandler = new TimeoutHandler(this);
    private SpotifyServer httpServer;

    SpotifyConnectRegistrationCompletionHandler registrationObserver;

    /**
     * The handler passed here is used only to post retries; timeouts go through timeoutHandler.
     */
    SpotifyGuestConnectHelper(NsdServiceInfo serviceInfo,
                              Range<Integer> portRange,
                              NsdManager nsdManager,
                              SpotifyServerFactory factory,
                              Handler handler,
                              IMetricsRecorder metricsRecorder){
        this.nsdManager = nsdManager;
        this.serviceInfo = serviceInfo;
        this.serverFactory = factory;
        this.portRange = portRange;
        registrationObserver = new SpotifyConnectRegistrationCompletionHandler(handler, new RetryRegistrationRunnable());
        this.metricsRecorder = metricsRecorder;

    }

    /**
     * Guava's lowerEndpoint and upperEndpoint throw if the commander's port range lacks either
     * bound. The new Handler is bound to the calling thread's Looper.
     */
    SpotifyGuestConnectHelper(Context context,
                              SpotifyCommander commander,
                              IMetricsRecorder metricsRecorder){
         this(initNetworkInfo(),
             commander.getGuestConnectPortRange(),
             (NsdManager) context.getSystemService(Context.NSD_SERVICE),
             new SpotifyServer.Factory(commander, metricsRecorder),
             new Handler(),
                metricsRecorder);
    }

    /**
     * The port is left unset here and is filled in on each attempt once a server is running.
     */
    private static NsdServiceInfo initNetworkInfo() {
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(SERVICE_NAME);
        serviceInfo.setServiceType(SERVICE_TYPE);
        serviceInfo.setAttribute(ATTRIBUTE_NAME, PATH);
        return serviceInfo;
    }

    /**
     * A fresh listener is needed on each attempt because NsdManager rejects a listener that is
     * still in use.
     */
    private void initRegistrationListener(){
        registrationListener = new SpotifyConnectRegistrationListener(registrationObserver);
    }

    /**
     * Stores the timeout before registering so the success path can read it. Startup does not
     * reset the attempt count; only shutdown does.
     */
    public synchronized void startup(final int timeoutInMin) {
        registrationObserver.setTimeoutInMin(timeoutInMin);
        registrationAttemptStartTime = SystemClock.elapsedRealtime();
        registerSpotifyConnectServiceAsync();
    }

    /**
     * Runs from startup and from the retry runnable; synchronized with
     * unregisterSpotifyConnectService.
     */
    private synchronized void registerSpotifyConnectServiceAsync() {
        incrementRegistrationAttemptCount();
        logger.i("Attempting to register SpotifyConnectService; attempt #%d", currentRegistrationAttemptCount);
        // Stops the current server and drops the old listener first, so the reuse below restarts a
        // stopped server.
        unregisterSpotifyConnectService();
        boolean serverRunning = false;
        initRegistrationListener();

        // Tries the previously chosen server on its old port before scanning the range.
        if (httpServer != null) {
            serverRunning = attemptStartServer(httpServer);
        }

        // We need to attempt starting the http server on a new port up until we
        // have reached a port from which can create a valid http service or until
        // we run out of valid ports available to us.
        int startupExitCriteria = portRange.lowerEndpoint();
        // Example: with range [5000, 5002] and port 5000 busy, a server on 5000 fails, a server on
        // 5001 starts and becomes httpServer, and the loop ends. Servers that fail to start are
        // discarded. If the reused server started, the loop is skipped.
        while (startupExitCriteria <= portRange.upperEndpoint() && !serverRunning) {
            logger.i("Attempting to start HTTP Server on port %d", startupExitCriteria);
            SpotifyServer newServer = serverFactory.create(startupExitCriteria++);
            serverRunning = attemptStartServer(newServer);
            if (serverRunning) {
                setSpotifyServer(newServer);
                break;
            }
        }

        // On success the outcome arrives later through registrationListener. On failure the retry
        // path is entered directly through registrationFailed.
        if (httpServer != null && serverRunning) {
            metricsRecorder.recordCount(SpotifyMetrics.SPOTIFY_CONNECT_SERVER_INIT_SUCCESS, 1);
            int port = httpServer.getPort();
            serviceInfo.setPort(port);
            logger.i("Attempting to register NSD on port %d", port);
            nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
        } else {
            logger.e("Failed to start the http server");
            metricsRecorder.recordCount(SpotifyMetrics.SPOTIFY_CONNECT_SERVER_INIT_SUCCESS, 0);
            registrationObserver.registrationFailed();
        }
    }

    /**
     * The next attempt first tries to restart whichever server is set here.
     */
    void setSpotifyServer(SpotifyServer httpServer){
        this.httpServer = httpServer;
    }

    /**
     * Cancels any pending retry, stops the server and listener, and resets the counters, so the
     * next startup begins again at a 3-second retry delay.
     */
    public void shutdown() {
        registrationObserver.handler.removeCallbacks(registrationObserver.retryRegistrationRunnable);
        unregisterSpotifyConnectService();
        currentRegistrationAttemptCount = 0;
        registrationAttemptStartTime = -1;
    }

    /** Unregisters nsd listener and stops the http server */
    synchronized void unregisterSpotifyConnectService() {
        logger.d("unregisterSpotifyConnectService()");
        // Removes any pending timeout message (what 0, any object), so a timeout armed by an
        // earlier success cannot fire after a new attempt.
        timeoutHandler.removeMessages(0, null);

        if (httpServer != null) {
            logger.i("Stopping HTTP Server");
            httpServer.stop();
        }

        // Null means nothing is registered. A failure from NsdManager is logged and swallowed, and
        // the field is cleared anyway so the next attempt builds a new listener.
        if (registrationListener != null) {
            try {
                logger.d("calling unregisterService");
                nsdManager.unregisterService(registrationListener);
                logger.d("have called unregisterService");
            } catch (Exception e) {
                logger.e("Unable to unregister service: " + e);
            }
            registrationListener = null;
        }
    }

    boolean isSpotifyServerRunning(){
        return httpServer != null && httpServer.isServerAlive();
    }

    /**
     * An IOException counts as a failed start; the result is whatever liveness the server reports
     * afterward.
     */
    static boolean attemptStartServer(SpotifyServer server) {
        try {
            server.start();
            if (!server.isServerAlive()) {
                server.stop();
            }
        } catch (IOException ignored) {}

        return server.isServerAlive();
    }

    void incrementRegistrationAttemptCount() {
        currentRegistrationAttemptCount++;
    }

    /**
     * Lombok generates the constructor taking the observer. Registration success and failure go to
     * the observer; unregistration callbacks are only logged.
     */
    @RequiredArgsConstructor
    static class SpotifyConnectRegistrationListener implements NsdManager.RegistrationListener {
        private final SpotifyConnectRegistrationCompletionHandler observer;
        @Override
        public void onServiceRegistered(NsdServiceInfo NsdServiceInfo) {
            String serviceName = NsdServiceInfo.getServiceName();
            logger.i("Service registered: %s", serviceName);
            observer.registrationSucceeded();
        }

        @Override
        public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            logger.e("Service registration failed with error code: %d", errorCode);
            observer.registrationFailed();
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            logger.i("Service unregistered: %s", serviceInfo.getServiceName());
        }

        @Override
        public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            logger.e("Service unregistration failed with error code: %d", errorCode);
        }
    }

    /**
     * Inner class, so it reads the helper's attempt count, start time, metrics recorder and
     * timeoutHandler. Each outcome sets the flag and then runs one shared completion path.
     */
    class SpotifyConnectRegistrationCompletionHandler {
        private final Handler handler;
        private final RetryRegistrationRunnable retryRegistrationRunnable;
        private boolean registrationSucceeded = false;
        /**
         * Lombok generates setTimeoutInMin, which startup calls.
         */
        @Setter private int timeoutInMin;

        public SpotifyConnectRegistrationCompletionHandler(Handler handler,
                                                           RetryRegistrationRunnable retryRegistrationRunnable) {
            this.handler = handler;
            this.retryRegistrationRunnable = retryRegistrationRunnable;
        }

        void registrationSucceeded() {
            registrationSucceeded = true;
            registrationCompleted();
        }

        void registrationFailed() {
            registrationSucceeded = false;
            registrationCompleted();
        }

        private void registrationCompleted() {
            // A successful registration still counts as a failure, and is retried, if the server
            // is no longer alive.
            if (registrationSucceeded && isSpotifyServerRunning()) {

                metricsRecorder.recordCount(SpotifyMetrics.SPOTIFY_CONNECT_INIT_SUCCESS_ON_ATTEMPT_NUM,
                        currentRegistrationAttemptCount);
                if (!haveRecordedFailureMetric) {
                    // success is only reported while no failure has been reported
                    metricsRecorder.recordCount(SpotifyMetrics.SPOTIFY_CONNECT_INIT_SUCCESS,
                            1);
                }

                // Example: 5 minutes gives 300000 ms; 0 minutes makes the unregister message fire
                // immediately.
                long timeoutInMillis = TimeUnit.MILLISECONDS.convert(
                        this.timeoutInMin,
                        TimeUnit.MINUTES
                );
                logger.d("Guest connect will timeout in %s ms", timeoutInMillis);
                // The new Message has what = 0, which matches the removal in
                // unregisterSpotifyConnectService.
                timeoutHandler.sendMessageDelayed(new Message(), timeoutInMillis);
                return;
            }
            // If startup never ran, the start time is -1, so the elapsed time is large and the
            // zero count is recorded.
            if (SystemClock.elapsedRealtime() - registrationAttemptStartTime
                    > ATTEMPT_TIME_TO_REPORT_FATAL) {
                metricsRecorder.recordCount(SpotifyMetrics.SPOTIFY_CONNECT_INIT_SUCCESS,
                                            0);
                haveRecordedFailureMetric = true;
            }
            // Example: attempt 4 waits 4 × 3000 = 12000 ms; attempt 600 and later wait 1800000 ms.
            long retryDelay =
                    Math.min(currentRegistrationAttemptCount * RETRY_DELAY_MS,
                             MAX_RETRY_DELAY);
            logger.w("SpotifyConnectService registration failed. retrying in %d ms", retryDelay);
            // Posted on the injected handler; shutdown removes it from there.
            handler.postDelayed(retryRegistrationRunnable,
                    retryDelay);
        }
    }

    class RetryRegistrationRunnable implements Runnable {
        @Override
        public void run() {
            registerSpotifyConnectServiceAsync();
        }
    }

    /**
     * Holds the helper only weakly, so a pending timeout does not keep it alive. If the helper has
     * been collected, the message is ignored.
     */
    static class TimeoutHandler extends Handler {
        private final WeakReference<SpotifyGuestConnectHelper> mGuestConnectHelper;

        TimeoutHandler(SpotifyGuestConnectHelper object) {
            mGuestConnectHelper = new WeakReference<>(object);
        }

        @Override
        public void handleMessage(Message message) {
            SpotifyGuestConnectHelper guestConnectHelper = mGuestConnectHelper.get();
            if (guestConnectHelper != null) {
                guestConnectHelper.unregisterSpotifyConnectService();
            }
        }
    }
}
