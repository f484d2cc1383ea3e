/*
 * Advertises a Spotify Connect endpoint on the local network through Android's network service
 * discovery, retrying until it succeeds. startup records the start time and calls
 * registerSpotifyConnectServiceAsync, which starts or reuses an ISpotifyServer, copies its port
 * into the service record and hands a fresh listener to NsdManager. The listener reports to
 * SpotifyConnectRegistrationCompletionHandler. On success, that handler schedules TimeoutHandler
 * to withdraw the advertisement after the configured minutes; on failure, it posts
 * RetryRegistrationRunnable with a linearly growing delay. These paths share the attempt count,
 * start time and failure flag, and shutdown cancels a posted retry and stops the server.
 */
package com.amazon.spotify.mediabrowserservice;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

class SpotifyGuestConnectHelper {
    private static final NiceLogger LOGGER = Logger.forClass(SpotifyGuestConnectHelper.class);

    // start out with 3 seconds, then increase by 3 seconds on each successive attempt
    // up to a maximum of 30 minutes
    static final long RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(3);
    private static final long MAX_RETRY_DELAY = TimeUnit.MINUTES.toMillis(30);
    /**
     * Once retries have run longer than this since startup, each further failure records a failure
     * count.
     */
    private static final long ATTEMPT_TIME_TO_REPORT_FATAL = TimeUnit.MINUTES.toMillis(1);

    private final ISpotifyServerFactory serverFactory;
    private final IMetricsRecorder metricsRecorder;
    private final NsdManager nsdManager;

    private final Integer port;
    NsdServiceInfo serviceInfo;

    /**
     * Kept across attempts and across shutdown, so a later attempt can restart the same instance
     * before asking the factory for a new one.
     */
    private ISpotifyServer httpServer;
    private SpotifyConnectRegistrationListener registrationListener;
    SpotifyConnectRegistrationCompletionHandler registrationObserver;
    /**
     * Counts attempts since the last shutdown, starting at 1 on the first attempt; it drives both
     * the retry delay and the attempt-number metric.
     */
    private int currentRegistrationAttemptCount = 0;

    private long registrationAttemptStartTime = -1;

    /**
     * Set once a failure metric is recorded and never cleared in this class, so later successes of
     * the same instance skip the success count.
     */
    private boolean haveRecordedFailureMetric = false;

    private Handler timeoutHandler = new TimeoutHandler(this);

    public SpotifyGuestConnectHelper(Context context,
                                     final Integer port,
                                     ISpotifyServerFactory serverFactory,
                                     final IMetricsRecorder metricsRecorder) {
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        serviceInfo = initNetworkInfo(port);
        this.serverFactory = serverFactory;
        this.port = port;
        // new Handler() binds retries to the constructing thread's Looper, so the constructor must
        // run on a thread that has one, or Android throws.
        registrationObserver = new SpotifyConnectRegistrationCompletionHandler(new Handler(), new RetryRegistrationRunnable());
        this.metricsRecorder = metricsRecorder;
    }

    private static NsdServiceInfo initNetworkInfo(final Integer port) {
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName("SpotifyConnect");
        serviceInfo.setServiceType("_spotify-connect._tcp");
        serviceInfo.setAttribute("CPath", "/spotifyConnect");
        serviceInfo.setPort(port);
        return serviceInfo;
    }

    private void initRegistrationListener() {
        // NsdManager refuses a listener that is already in use, so each attempt needs a new one.
        registrationListener = new SpotifyConnectRegistrationListener(registrationObserver);
    }

    public synchronized void startup(int timeoutInMin) {
        registrationObserver.setTimeoutInMin(timeoutInMin);
        registrationAttemptStartTime = SystemClock.elapsedRealtime();
        registerSpotifyConnectServiceAsync();
    }

    private synchronized void registerSpotifyConnectServiceAsync() {
        incrementRegistrationAttemptCount();
        LOGGER.i("Attempting to register SpotifyConnectService; attempt #%d", currentRegistrationAttemptCount);

        // Unregister any previous registration attempts (no-ops if this is the first attempt)
        unregisterSpotifyConnectService();
        initRegistrationListener();

        boolean httpServerStartSuccess = false;

        ISpotifyServer oldHttpServerCopy = httpServer;

        // If an old HttpServer exists, re-use that one. The Spotify Web API will have the port from
        // the first attempt.
        if (oldHttpServerCopy != null) {
            LOGGER.i("Attempting to start previous HTTP Server");
            httpServerStartSuccess = attemptStartServer(oldHttpServerCopy);
        }

        // No old HttpServer could be started, so create a new one using the configured port
        if (!httpServerStartSuccess) {
            LOGGER.i("Attempting to start HTTP Server on port %d", port);
            // The local shadows the field; the field is updated only if this new server starts, so
            // a server that fails to start is never stored.
            ISpotifyServer httpServer = serverFactory.create(port);
            httpServerStartSuccess = attemptStartServer(httpServer);
            if(httpServerStartSuccess) {
                setSpotifyServer(httpServer);
            }
        }

        // This reads the field, which holds the reused or newly stored server; if both starts
        // failed it may still hold the old server, and the flag sends control to the failure
        // branch.
        if (httpServer != null && httpServerStartSuccess) {
            metricsRecorder.recordCount(SpotifyMetrics.SPOTIFY_CONNECT_SERVER_INIT_SUCCESS, 1);
            // The server's own port replaces the configured one, so the advertised port matches
            // what the server reports.
            int port = httpServer.getPort();
            serviceInfo.setPort(port);

            LOGGER.i("Attempting to register NSD on port %d", port);
            nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
        } else {
            LOGGER.e("Failed to start the http server");
            metricsRecorder.recordCount(SpotifyMetrics.SPOTIFY_CONNECT_SERVER_INIT_SUCCESS, 0);
            // Called directly because NSD was never asked and so no listener callback will come;
            // this keeps the retry loop going.
            registrationObserver.registrationFailed();
        }
    }

    void setSpotifyServer(ISpotifyServer httpServer) {
        this.httpServer = httpServer;
    }

    /**
     * Resets the attempt count and start time so the next startup's backoff and fatal window begin
     * fresh. A retry already posted on the handler is cancelled here.
     */
    public void shutdown() {
        registrationObserver.handler.removeCallbacks(registrationObserver.retryRegistrationRunnable);
        // The server is stopped but the field keeps it, so the next startup first tries to restart
        // this same instance.
        stopServer(this.httpServer);
        unregisterSpotifyConnectService();
        currentRegistrationAttemptCount = 0;
        registrationAttemptStartTime = -1;
    }

    synchronized void unregisterSpotifyConnectService() {
        LOGGER.d("unregisterSpotifyConnectService()");
        // Drops a pending timeout: new Message() has what 0, and a null object matches any message
        // with that code.
        timeoutHandler.removeMessages(0, null);
        if (registrationListener != null) {
            try {
                LOGGER.d("calling unregisterService");
                // NsdManager throws IllegalArgumentException for a listener it does not hold, as
                // after a failed registration; the catch lets the field still be cleared.
                nsdManager.unregisterService(registrationListener);
                LOGGER.d("have called unregisterService");
            } catch (Exception e) {
                LOGGER.e("Unable to unregister service: " + e);
            }
            registrationListener = null;
        }
    }

    boolean isSpotifyServerRunning() {
        return httpServer != null && httpServer.isServerAlive();
    }

    /**
     * Returns the server's own alive flag after start. A server that reports not alive is stopped
     * before false is returned, while an IOException from start is swallowed and skips that stop.
     */
    static boolean attemptStartServer(ISpotifyServer httpServer) {
        try {
            httpServer.start();
            if (!httpServer.isServerAlive()) {
                httpServer.stop();
            }
        } catch (IOException e) {}

        return httpServer.isServerAlive();
    }

    static boolean stopServer(ISpotifyServer spotifyServer) {
        if (spotifyServer == null) {
            return false;
        }
        LOGGER.i("Stopping Spotify Server");
        spotifyServer.stop();
        return true;
    }

    void incrementRegistrationAttemptCount() {
        currentRegistrationAttemptCount++;
    }

    /**
     * Holds the helper weakly, so a pending timeout message does not keep the helper reachable; if
     * the helper has been collected, the message is ignored.
     */
    static class TimeoutHandler extends Handler {
        private final WeakReference<SpotifyGuestConnectHelper> mGuestConnectHelper;

        TimeoutHandler(SpotifyGuestConnectHelper guestConnectHelper) {
            mGuestConnectHelper = new WeakReference<>(guestConnectHelper);
        }

        @Override
        public void handleMessage(Message msg) {
            SpotifyGuestConnectHelper guestConnectHelper = mGuestConnectHelper.get();
            if (guestConnectHelper != null) {
                // Withdraws only the NSD advertisement; the server keeps running.
                guestConnectHelper.unregisterSpotifyConnectService();
            }
        }
    }

    static class SpotifyConnectRegistrationListener implements NsdManager.RegistrationListener {
        private final SpotifyConnectRegistrationCompletionHandler observer;

        public SpotifyConnectRegistrationListener(SpotifyConnectRegistrationCompletionHandler observer) {
            this.observer = observer;
        }

        @Override
        public void onServiceRegistered(NsdServiceInfo registeredInfo) {
            // Android may have changed the service name in order to resolve a conflict,
            // so log the name Android actually used.
            String mServiceName = registeredInfo.getServiceName();
            LOGGER.i("Service registered: %s", mServiceName);
            observer.registrationSucceeded();
        }

        @Override
        public void onRegistrationFailed(NsdServiceInfo failedInfo, int errorCode) {
            LOGGER.e("Service registration failed with error code: %d", errorCode);
            // Each NSD failure leads the completion handler to post exactly one retry.
            observer.registrationFailed();
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo unregisteredInfo) {
            // Service has been unregistered. This only happens when you
            // call
            // NsdManager.unregisterService() and pass in this listener.
            LOGGER.i("Service unregistered: %s", unregisteredInfo.getServiceName());
        }

        @Override
        public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            LOGGER.e("Service unregistration failed with error code: %d", errorCode);
        }
    }

    class RetryRegistrationRunnable implements Runnable {
        @Override
        public void run() {
            registerSpotifyConnectServiceAsync();
        }
    }

    /**
     * Inner class that reads and writes the helper's attempt count, start time, failure flag and
     * timeout handler.
     */
    class SpotifyConnectRegistrationCompletionHandler {
        private final Handler handler;
        private final RetryRegistrationRunnable retryRegistrationRunnable;
        private boolean registrationSucceeded = false;
        private int timeoutInMin;

        public SpotifyConnectRegistrationCompletionHandler(Handler handler,
                                                           RetryRegistrationRunnable retryRegistrationRunnable) {
            this.handler = handler;
            this.retryRegistrationRunnable = retryRegistrationRunnable;
        }

        public void setTimeoutInMin(int timeoutInMin) {
            this.timeoutInMin = timeoutInMin;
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
            // Success also requires the server to still report alive, so an NSD success after the
            // server stopped is handled as a failure and retried.
            if (registrationSucceeded && isSpotifyServerRunning()) {
                metricsRecorder.recordCount(SpotifyMetrics.SPOTIFY_CONNECT_INIT_SUCCESS_ON_ATTEMPT_NUM,
                        currentRegistrationAttemptCount);

                if (!haveRecordedFailureMetric) {
                    // only record a success if no failure metric has been recorded for this startup
                    metricsRecorder.recordCount(SpotifyMetrics.SPOTIFY_CONNECT_INIT_SUCCESS, 1);
                }

                // Set timeout handler to remove service registration after timeoutInMin minutes
                long timeoutInMillis = TimeUnit.MILLISECONDS.convert(this.timeoutInMin, TimeUnit.MINUTES);
                LOGGER.d("Guest connect will timeout in %s ms", timeoutInMillis);
                // For example, timeoutInMin 5 gives 300000 ms, while 0 posts the message at once
                // and withdraws the advertisement right after it succeeds.
                timeoutHandler.sendMessageDelayed(new Message(), timeoutInMillis);
            } else {
                // Report a failure once registration has been attempted for longer than ATTEMPT_TIME_TO_REPORT_FATAL
                final long timeSinceFirstAttemptInMs = SystemClock.elapsedRealtime() - registrationAttemptStartTime;
                // Measured from startup, not from the last attempt, so every failure after the
                // first minute records another failure count.
                if (timeSinceFirstAttemptInMs > ATTEMPT_TIME_TO_REPORT_FATAL) {
                    metricsRecorder.recordCount(SpotifyMetrics.SPOTIFY_CONNECT_INIT_SUCCESS, 0);
                    haveRecordedFailureMetric = true;
                }

                // The delay grows by 3 s per attempt: after attempt 1 it is 3000 ms, after attempt
                // 4 it is 12000 ms, and from attempt 600 on it stays at the 30-minute cap of
                // 1800000 ms.
                final long retryDelayMs = Math.min(currentRegistrationAttemptCount * RETRY_DELAY_MS, MAX_RETRY_DELAY);
                LOGGER.w("SpotifyConnectService registration failed. retrying in %d ms", retryDelayMs);
                handler.postDelayed(retryRegistrationRunnable, retryDelayMs);
            }
        }
    }
}
