/*
 * Sends the GetDocument event for the current presentation session through the synchronized client
 * on a scheduled executor, and caps how many times it is sent. The send counter is static, so
 * every instance shares one budget of sends until resetNumberOfRetryOperations clears it. Each
 * sendEvent call schedules a single attempt, and further attempts require further calls.
 */
package com.amazon.alexamediaplayer.runtime;

import amazon.speech.simclient.Header;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.GetDocumentEvent;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GetDocumentEventCommunicator {
    public static final int MAXIMUM_RETRIES = 3;
    public static final int RETRY_INTERVAL = 5;
    public static final int INITIAL_DELAY = 0;
    private static final NiceLogger LOGGER = Logger.forClass(GetDocumentEventCommunicator.class);
    /**
     * Counts every send, including the first. With a maximum of three, sends happen at counts 0, 1
     * and 2, and a fourth scheduled run only logs.
     */
    static int numberOfRetryOperations = 0;
    final Runnable mExecutorRunnable = new Runnable() {
        public void run() {
            // The session is read when the task runs, so a session set after scheduling but before
            // the run is the one sent.
            GetDocumentEvent getDocumentEvent = new GetDocumentEvent(presentationSession);
            if (numberOfRetryOperations < MAXIMUM_RETRIES) {
                synchronizedSimClient.sendEvent(
                        new Header(getDocumentEvent.getNamespace(), getDocumentEvent.getName()),
                        getDocumentEvent.getPayload(),
                        false,
                        false);
                numberOfRetryOperations++;
                LOGGER.d("retry sending GetDocumentEvent " + numberOfRetryOperations + " time");
            } else {
                LOGGER.d("Reaches max retry count, cancelling retry sending GetDocumentEvent");
            }
        }
    };
    private ISynchronizedSimClient synchronizedSimClient;
    private PresentationSession presentationSession;
    private ScheduledExecutorService scheduledExecutor;

    GetDocumentEventCommunicator(ISynchronizedSimClient synchronizedSimClient,
                                 PresentationSession presentationSession,
                                 ScheduledExecutorService scheduledExecutor) {
        this.synchronizedSimClient = synchronizedSimClient;
        this.presentationSession = presentationSession;
        this.scheduledExecutor = scheduledExecutor;
    }

    public GetDocumentEventCommunicator(ISynchronizedSimClient synchronizedSimClient,
                                        PresentationSession presentationSession) {
        this(synchronizedSimClient,
                presentationSession,
                Executors.newScheduledThreadPool(1));
    }

    /**
     * Resets the number of retry operations to 0.
     */
    public static void resetNumberOfRetryOperations() {
        LOGGER.d("Resetting number of retry operation to 0");
        numberOfRetryOperations = 0;
    }

    public void sendEvent() {
        // The delay is chosen from the counter at scheduling time. It is 0 seconds when nothing
        // has been sent yet and 5 seconds otherwise, so a call made after one send waits 5
        // seconds.
        if (numberOfRetryOperations == 0) {
            scheduledExecutor.schedule(mExecutorRunnable, INITIAL_DELAY, TimeUnit.SECONDS);
        } else {
            scheduledExecutor.schedule(mExecutorRunnable, RETRY_INTERVAL, TimeUnit.SECONDS);
        }
    }

    public void setPresentationSession(PresentationSession session) {
        this.presentationSession = session;
    }

    PresentationSession getPresentationSession() {
        return presentationSession;
    }
}
