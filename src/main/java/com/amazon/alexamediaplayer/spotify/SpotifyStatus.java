package com.amazon.alexamediaplayer.spotify;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners.SpotifyEventListener;
import com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners.SpotifyEventListenerRegistry;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PriorityListener;
import com.amazon.androidlogutil.LogUtil;

public class SpotifyStatus {
    private static final String TAG = AMPLogger.tagForClass(SpotifyStatus.class);

    /**
     * Whether the previous event was AUDIO_SAMPLES_DELIVERED. Consecutive AUDIO_SAMPLES_DELIVERED events
     * are only logged once; the subsequent ones are still delivered to listeners but not logged.
     */
    private boolean previousEventWasAudioSamplesDelivered = false;

    public SpotifyPlaybackState mState = new SpotifyPlaybackState();
    // Put the default blank Tracks for track information.
    public SpotifyPlaybackState.Track mPrevTrack = new SpotifyPlaybackState.Track();
    public SpotifyPlaybackState.Track mNextTrack = new SpotifyPlaybackState.Track();

    private final SpotifyEventListenerRegistry eventListenerRegistry;
    private final Handler mediaPlayerHandler;
    private final GuestConnectAttemptTimer guestConnectAttemptTimer;

    public SpotifyStatus(SpotifyEventListenerRegistry eventListenerRegistry,
                         Handler mediaPlayerHandler,
                         GuestConnectAttemptTimer guestConnectAttemptTimer) {

        this.eventListenerRegistry = eventListenerRegistry;
        this.mediaPlayerHandler = mediaPlayerHandler;
        this.guestConnectAttemptTimer = guestConnectAttemptTimer;
    }

    /**
     * Whether or not we've recently attempted a guest connect-initiated login.
     */
    boolean guestConnectAttemptStarted() {
        return guestConnectAttemptTimer.hasStarted();
    }

    /**
     * Call this to reset the guest connect timer, usually once the guest connect login has succeeded or failed.
     */
    void resetGuestConnectAttemptTimer() {
        guestConnectAttemptTimer.cancel();
    }

    /**
     * Call this to enable checking for events after guest connect once login succeeds
     */
    void setPumpEventsAfterGuestConnect() {
        guestConnectAttemptTimer.setReadyToCheck();
    }

    /**
     * Whether or not we're currently waiting for an event after recently
     * completing a guest connect-initiated login.
     */
    boolean guestConnectAttemptReadyToCheck() {
        return guestConnectAttemptTimer.readyToCheck();
    }

    void setStateFromEvents(SpotifyEvents event) {
        if (event == null) {
            Log.e(TAG, "setStateFromEvents called with null event. Returning.");
            return;
        }

        SpotifyPlaybackState state = mState;
        switch (event) {
            case LOGGED_IN:
                state.mLoggedIn = true;
                // If we're currently waiting for guest connect, stop the timer on a successful login
                if (guestConnectAttemptStarted()) {
                    state.mGuestConnect = true;
                    resetGuestConnectAttemptTimer();
                }
                break;
            case LOGGED_OUT:
                state.mLoggedIn = false;
                // If we're currently waiting for guest connect, stop the timer
                resetGuestConnectAttemptTimer();
                state.mGuestConnect = false;
                break;
            case CONNECT_LOGIN:
                // Start the clock after initiating guest connect login
                guestConnectAttemptTimer.start();
                break;
            default:
                break;
        }
    }

    public void setStateFromAsyncError(int error) {
        // Errors are only reported when guest connect login is waiting for a result; otherwise
        // they are ignored here.
        if (guestConnectAttemptReadyToCheck()) {
            Log.i(TAG, "Error encountered while trying to perform Guest Connect login: " + error);
            resetGuestConnectAttemptTimer();
        }
    }

    public SpotifyEventListenerRegistry getEventListenerRegistry() {
        return eventListenerRegistry;
    }

    /**
     * Only the first of a run of AUDIO_SAMPLES_DELIVERED events is logged, yet every event in the
     * run still reaches listeners if the other checks pass.
     */
    public void updateEventAndNotify(String spotifyEvent) {
        /* Okay, we have a new state and our list of participants. Time to inform the participants of the news. */
        final boolean isFirstAudioDataEvent = !(TextUtils.equals(SpotifyEvents.AUDIO_SAMPLES_DELIVERED.name(),
                spotifyEvent)
                && previousEventWasAudioSamplesDelivered);
        if (isFirstAudioDataEvent) {
            Log.i(TAG, "updateEventAndNotify: " + spotifyEvent);
        }

        // Updated before dispatch so the next call can tell whether it continues a run of
        // AUDIO_SAMPLES_DELIVERED events.
        previousEventWasAudioSamplesDelivered =
                TextUtils.equals(SpotifyEvents.AUDIO_SAMPLES_DELIVERED.name(), spotifyEvent);

        final SpotifyEvents triggeredEvent = SpotifyEvents.get(spotifyEvent);
        // State is updated before the listener check, so login and guest connect tracking happen
        // even when nobody listens for the event.
        setStateFromEvents(triggeredEvent);

        final boolean secondConditionToFilterOutSpotifyEventsFromNonActiveDevice = isFirstAudioDataEvent; //Just for ease of understanding

        if (this.eventListenerRegistry.get(triggeredEvent) == null) {
            Log.i(TAG, "No listener for event: " + spotifyEvent);
            return;
        }

        /* Clone the state so that we can safely provide it to all listeners on any thread. */
        final SpotifyPlaybackState clonedState = new SpotifyPlaybackState(mState);
        /* The state tells us that we packed two fields together to into the mediaId. Do that. */
        if(clonedState.mTrack != null && (!TextUtils.isEmpty(clonedState.mTrack.mPlaybackSourceURI)
                || !TextUtils.isEmpty(clonedState.mTrack.mTrackURI))) {
            // Built from salted hashes of both URIs, so mMediaId never holds the raw URIs and
            // differs between process runs.
            clonedState.mTrack.mMediaId = SpotifyTrackInfo.MediaItemId.fromSourceUriAndTrackUri(
                    clonedState.mTrack.mPlaybackSourceURI, clonedState.mTrack.mTrackURI).toString();
        }
        // Connection events always pass; other events pass only when this device is active or the
        // event is BECAME_INACTIVE.
        if (!isConnectionEvent(triggeredEvent) && !isActiveDevice(triggeredEvent, clonedState)) {
            Log.d(TAG, String.format("Received event %s with state %s. We are not active device", spotifyEvent, LogUtil.redact(clonedState)));
            return;
        }

        if (secondConditionToFilterOutSpotifyEventsFromNonActiveDevice) {
            Log.d(TAG, "Notifying listeners for spotify event: " + triggeredEvent);
        }
        // Listeners are looked up again when the runnable runs, so ones registered or removed
        // after posting are taken into account.
        this.mediaPlayerHandler.post(new Runnable() {
            @Override
            public void run() {
                final Iterable<? extends PriorityListener> listeners = eventListenerRegistry.get(triggeredEvent);
                if (listeners == null) {
                    Log.i(TAG, "No listener for event: " + triggeredEvent);
                    return;
                }
                for (final PriorityListener listener : listeners) {
                    Handler listenerThreadHandler = listener.getHandler();
                    // Listeners without their own handler run on the media player handler's
                    // thread; the others are posted again to their own handler.
                    if (listenerThreadHandler == null) {
                        ((SpotifyEventListener) listener.getListener()).onEvent(triggeredEvent, clonedState);
                    } else {
                        listenerThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((SpotifyEventListener) listener.getListener()).onEvent(triggeredEvent, clonedState);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A null event throws here because switching on a null enum throws; updateEventAndNotify
     * passes the result of SpotifyEvents.get without a null check.
     */
    boolean isConnectionEvent(SpotifyEvents event) {
        switch (event) {
            case LOGGED_IN:
            case LOGGED_OUT:
            case CONNECT_LOGIN:
            case DISCONNECT:
                return true;
            default:
                return false;
        }
    }

    // BECAME_INACTIVE is always let through so listeners learn that this device is no longer active.
    private boolean isActiveDevice(SpotifyEvents event, SpotifyPlaybackState state) {
        return event == SpotifyEvents.BECAME_INACTIVE || state.mActiveDevice;
    }

    public String getTrackString() {
        // An empty string stands for no current track.
        if (mState != null && mState.mTrack != null) {
            return mState.mTrack.toString();
        } else {
            return "";
        }
    }

    SpotifyPlaybackState getPlaybackState() {
        return mState;
    }

    public void resetTrackState() {
        if (mState != null) {
            mState.mTrack = new SpotifyPlaybackState.Track();
        }
    }

    boolean isActiveDevice() {
        return this.mState.mActiveDevice;
    }
}
