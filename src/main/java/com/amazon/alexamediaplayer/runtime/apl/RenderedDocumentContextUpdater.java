/*
 * Throttles rendered document context updates so the state controller receives at most one every
 * 1000 ms, always carrying the latest JSON. provideUpdate overwrites a single pending state and
 * posts a send if none is scheduled. sendUpdate sends that state, clears it and reschedules itself
 * one interval later, and it stops rescheduling when nothing is pending. All three methods are
 * synchronized, so the pending state and the scheduled flag change together.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import android.os.Handler;

import com.amazon.alexamediaplayer.runtime.RenderedDocumentStateController;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import org.json.JSONObject;

import lombok.NonNull;
import lombok.Value;

/**
 * Clients will provide the updated json to this class. We will only send the latest json
 * at most every UPDATE_INTERVAL_MILLIS.
 *
 *   To provide update, clients submit the json together with the presentation session and
 * presentation token it belongs to.
 */
final class RenderedDocumentContextUpdater {

    /**
     * Example: updates at 0, 200 and 600 ms. The first is sent as soon as the posted runnable
     * runs, and at about 1000 ms only the 600 ms JSON is sent, because it replaced the 200 ms one.
     */
    private static final int UPDATE_INTERVAL_MILLIS = 1000;

    private static final NiceLogger LOGGER = Logger.forClass(RenderedDocumentContextUpdater.class);

    private final Handler sendDocumentHandler;
    private final RenderedDocumentStateController renderedDocumentStateController;
    /**
     * True while a send or a follow-up check is posted; it keeps provideUpdate from posting a
     * second runnable.
     */
    private boolean runnableScheduled = false;
    PendingDocumentState pendingDocumentState;

    /**
     * Lets the handler be supplied; the public constructor creates a Handler on the calling
     * thread's looper.
     */
    RenderedDocumentContextUpdater(
            final RenderedDocumentStateController renderedDocumentStateController,
            final Handler sendDocumentHandler) {
        this.renderedDocumentStateController = renderedDocumentStateController;
        this.sendDocumentHandler = sendDocumentHandler;
    }

    public RenderedDocumentContextUpdater(
            final RenderedDocumentStateController renderedDocumentStateController) {
        this(renderedDocumentStateController, new Handler());
    }

    public synchronized void provideUpdate(final JSONObject contextUpdateJson,
                                           final PresentationSession pendingSession,
                                           final String pendingToken) {
        // Replaces any earlier pending state, so intermediate updates within one interval are
        // discarded.
        pendingDocumentState = new PendingDocumentState(pendingSession, pendingToken,
                contextUpdateJson);

        if (!runnableScheduled) {
            sendDocumentHandler.post(SEND_UPDATE_RUNNABLE);
            runnableScheduled = true;
        }
    }

    public synchronized void onDestroy() {
        LOGGER.i("onDestroy");
        // Clearing first makes sendUpdate send nothing: it only removes the posted runnable and
        // resets the flag.
        pendingDocumentState = null;
        sendUpdate();
    }


    private synchronized void sendUpdate() {
        // Removing the callback first keeps at most one runnable queued, even when sendUpdate is
        // called directly from onDestroy.
        sendDocumentHandler.removeCallbacks(SEND_UPDATE_RUNNABLE);
        if (pendingDocumentState != null) {
            LOGGER.d("Call sendRenderedDocumentState");
            renderedDocumentStateController.sendRenderedDocumentState(pendingDocumentState.presentationSession,
                    pendingDocumentState.presentationToken,
                    pendingDocumentState.contextUpdateJson);
            pendingDocumentState = null;
            // Schedules a follow-up check one interval later. If no update has arrived by then,
            // that run only clears the flag, so the next provideUpdate posts straight away.
            sendDocumentHandler.postDelayed(SEND_UPDATE_RUNNABLE, UPDATE_INTERVAL_MILLIS);
            runnableScheduled = true;
        } else {
            runnableScheduled = false;
        }
    }


    /**
     * Held as one instance so the same object can be posted and later removed with
     * removeCallbacks.
     */
    private final Runnable SEND_UPDATE_RUNNABLE = new Runnable() {

        @Override
        public void run() {
            sendUpdate();
        }
    };
    @Value
    private static class PendingDocumentState {
        private final PresentationSession presentationSession;
        private final String presentationToken;
        private final JSONObject contextUpdateJson;

        public PendingDocumentState(
                @NonNull final PresentationSession presentationSession,
                @NonNull final String presentationToken,
                @NonNull final JSONObject contextUpdateJson) {

            this.presentationSession = presentationSession;
            this.presentationToken = presentationToken;
            this.contextUpdateJson = contextUpdateJson;
        }
    }

}
