/*
 * Converts playback controller events (next, previous, pause, play) into speech-model events and
 * sends them through the synchronized SIM client, with at most one control event outstanding at a
 * time. The public sendEvent looks up a converter by namespace and name, converts the event, adds
 * cluster info, and passes the result to the package-private sendEvent. That method drops the
 * event while mControlEventPending is set. Otherwise it sends with a new SIMControlCallback, whose
 * constructor sets the flag and starts a five-second timer. A success response, an error or the
 * timer running out clears the flag again.
 */
package com.amazon.alexamediaplayer.v2factory.events.playbackcontroller;

import amazon.speech.model.Event;
import amazon.speech.simclient.Header;
import amazon.speech.simclient.IEventStatusCallback;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.os.CountDownTimer;

import com.amazon.alexamediaplayer.api.communicator.IPlaybackControllerCommunicator;
import com.amazon.alexamediaplayer.api.events.playbackcontroller.PlaybackControllerEvent;
import com.amazon.alexamediaplayer.api.playback.PlaybackState;
import com.amazon.alexamediaplayer.v2factory.FactoryLogger;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleEvent;
import com.amazon.alexamediaplayer.v2factory.events.wholehomeaudio.ClusterInfoHelper;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.Map;

public class PlaybackControllerCommunicator implements IPlaybackControllerCommunicator {
    private static final NiceLogger LOGGER = FactoryLogger.forClass(PlaybackControllerCommunicator.class);
    private final ClusterInfoHelper mClusterInfoHelper;
    /**
     * Read and written by the sending thread and by callback and timer code, hence volatile; true
     * from construction of a SIMControlCallback until that callback finishes, errors or times out.
     */
    private volatile boolean mControlEventPending = false;
    private final ISynchronizedSimClient mSyncSimClient;
    /**
     * Passed as the retry count, so each control event is attempted once.
     */
    private static final int NO_RETRIES = 0;

    public PlaybackControllerCommunicator(final ISynchronizedSimClient syncSimClient) {
        this(syncSimClient, new ClusterInfoHelper());
    }

    public PlaybackControllerCommunicator(final ISynchronizedSimClient syncSimClient, ClusterInfoHelper clusterInfoHelper) {
        mSyncSimClient = syncSimClient;
        mClusterInfoHelper = clusterInfoHelper;
    }

    @Override
    public void sendEvent(PlaybackControllerEvent event, PlaybackState state){
        final Event v2PlaybackControllerEvent = create(event, PlaybackControllerEventsMap.getSupportedPlaybackControllerEventsMap());
        // A null result means no converter is registered for the event's namespace and name;
        // create has already logged a warning, and nothing is sent.
        if (v2PlaybackControllerEvent == null) {
            return;
        }
        sendEvent(v2PlaybackControllerEvent);
    }

    /**
     * Send a common AlexaEvent (BasePlayerEvent, etc) to the cloud. If a control event is outstanding, this event will
     * be dropped. After 5 seconds, a control event will fail.
     * @param event The event to send.
     */
    void sendEvent(final Event event) {
        final Header header = new Header(event.getNamespace(), event.getName());

        // Events that arrive while a previous control event awaits its response are discarded, not
        // queued.
        if(mControlEventPending){
            LOGGER.w("Already have a control in process, ignoring event: %s", event.getName());
            return;
        }

        //Since synchronous, create a unique EventID
        final String eventId = event.getName() + "_" + System.currentTimeMillis();
        // The callback is constructed as an argument, so the pending flag is set and the timer
        // started before the send begins. For a name of "PlayCommandIssued" the ID is
        // "PlayCommandIssued_" followed by the current epoch milliseconds.
        mSyncSimClient.sendEvent(eventId, header, event.getPayload(), new SIMControlCallback(), false, true, NO_RETRIES);
    }

    /**
     * Convert PlaybackControllerEvent to Event
     */
    private Event create(PlaybackControllerEvent controllerEvent, Map<String, ConvertibleEvent> mapOfEvents) {
        // Must use the same key function the map was built with; see toKey for the exact format.
        final String eventKey = PlaybackControllerEventsMap.toKey(controllerEvent.getNamespace(),
                controllerEvent.getName());
        final ConvertibleEvent playerEvent = mapOfEvents.get(eventKey);

        Event alexaEvent = null;

        if (playerEvent != null) {
            LOGGER.d("Event %s.%s", controllerEvent.getName(), controllerEvent.getNamespace());

            alexaEvent = playerEvent.convert(controllerEvent);
            // Cluster decoration takes the already converted event as input, so conversion has to
            // happen first.
            alexaEvent = mClusterInfoHelper.decorateClusterEvent(controllerEvent, alexaEvent);
        } else {
            LOGGER.w("V2 factory does not support the provided event %s.%s", controllerEvent.getNamespace(), controllerEvent.getName());
        }

        return alexaEvent;
    }

    /**
     * SIMClient status callback implementation for player events.
     */
    class SIMControlCallback implements IEventStatusCallback {
        /**
         * Both duration and interval are 5000 ms, so onTick does no useful work and only onFinish
         * matters; it clears the flag so a lost response cannot block control events indefinitely.
         */
        private final CountDownTimer mTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mControlEventPending = false;
            }
        };

        SIMControlCallback() {
            mControlEventPending = true;
            mTimer.start();
        }

        @Override
        public void onError(String error, int errorCode) {
            LOGGER.e("SimClient sendEvent returned error: [%d] %s", errorCode, error);
            // The timer is cancelled so this callback cannot later clear a pending flag set by a
            // newer control event.
            mTimer.cancel();
            mControlEventPending = false;
        }

        @Override
        public void onFinish() {
            LOGGER.d("SimClient sendEvent success response received for control event");
            // Cancelled for the same reason as in onError, before the flag is cleared.
            mTimer.cancel();
            mControlEventPending = false;
        }
    }
}
