// Stand-in for the Spotify embedded SDK behind its native wrapper, which is outside code that
// cannot be had here. No library is loaded and no audio is streamed: the stand-in keeps the login
// and playback state the commands give it, stores the credentials of a login, and reports each
// change back as the SDK's events through the Spotify status when events are processed.
package com.amazon.alexamediaplayer.spotify;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;

import java.util.ArrayList;
import java.util.List;

public class NativeSDKWrapper {
    private static final String TAG = "NativeSDKWrapper";

    private final SpotifyStatus spotifyStatus;
    private final CredentialsCache credentialsCache;
    private final SpotifyPlaybackState state = new SpotifyPlaybackState();
    private final List<SpotifyEvents> pendingEvents = new ArrayList<>();
    private long positionUpdateTimeMs;

    NativeSDKWrapper(SpotifyStatus spotifyStatus, CredentialsCache credentialsCache) {
        this.spotifyStatus = spotifyStatus;
        this.credentialsCache = credentialsCache;
        state.mConnected = true;
    }

    public void load() {
        Log.i(TAG, "No native Spotify library here; the stand-in runs in Java");
    }

    public String getABIDescription() {
        return System.getProperty("os.arch");
    }

    /**
     * Returns a fixed text in this stub, where the wrapper over the native SDK reports the version
     * of the library it loaded.
     */
    public String getLibraryVersion() {
        return "stand-in";
    }

    public synchronized boolean init(String uniqueId, String displayName, String modelName,
                                     String brandName, String clientId, int productId) {
        return !TextUtils.isEmpty(uniqueId);
    }

    public synchronized boolean isLoggedIn() {
        return state.mLoggedIn;
    }

    private boolean login(String username, String credentials) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(credentials)) {
            return false;
        }
        state.mLoggedIn = true;
        state.mCurrentUser = username;
        if (credentialsCache != null) {
            credentialsCache.storeCredentials(credentials, username);
        }
        pendingEvents.add(SpotifyEvents.LOGGED_IN);
        return true;
    }

    public synchronized boolean connectionLoginBlob(String username, String blob) {
        return login(username, blob);
    }

    public synchronized boolean connectionLoginOauthToken(String token) {
        return login(TextUtils.isEmpty(token) ? null : "oauth", token);
    }

    public synchronized boolean connectionLoginPassword(String username, String password) {
        return login(username, password);
    }

    public synchronized boolean connectionLoginZeroConf(SpotifyCommand.ConnectResponseCallback delegate,
                                                        String username, String blob, String clientKey,
                                                        String tokenType, int requestId) {
        pendingEvents.add(SpotifyEvents.CONNECT_LOGIN);
        final boolean success = login(username, blob);
        respond(delegate, new SpotifyConnectResponse(), success, requestId);
        return success;
    }

    public synchronized boolean connectionLogout() {
        if (!state.mLoggedIn) {
            return false;
        }
        stopPlaying();
        state.mActiveDevice = false;
        state.mLoggedIn = false;
        state.mCurrentUser = null;
        pendingEvents.add(SpotifyEvents.LOGGED_OUT);
        return true;
    }

    public synchronized boolean connectionLogoutZeroConf(SpotifyCommand.ConnectResponseCallback delegate,
                                                         int requestId) {
        final boolean success = connectionLogout();
        respond(delegate, new SpotifyConnectResponse(), success, requestId);
        return success;
    }

    public synchronized boolean zeroConfGetVars(SpotifyCommand.ConnectResponseCallback delegate, int requestId) {
        respond(delegate, new SpotifyConnectVars(), true, requestId);
        return true;
    }

    private static void respond(SpotifyCommand.ConnectResponseCallback delegate, SpotifyConnectResponse response,
                                boolean success, int requestId) {
        if (delegate == null) {
            return;
        }
        response.init(success ? SpotifyError.kSpErrorOk.getErrorCode() : SpotifyError.kSpErrorFailed.getErrorCode());
        response.setRequestId(requestId);
        delegate.updateConnectResponse(response);
    }

    public synchronized boolean connectionSetConnectivity(ConnectionType connectionType) {
        state.mConnected = connectionType != ConnectionType.NONE;
        return true;
    }

    /**
     * Plays the track loaded; with none loaded there is nothing to play.
     */
    public synchronized boolean play() {
        if (!state.mLoggedIn || state.mTrack == null || TextUtils.isEmpty(state.mTrack.mTrackURI)) {
            return false;
        }
        startPlaying();
        return true;
    }

    public synchronized boolean playUri(String spotifyUri, int index, int offsetMs) {
        if (!state.mLoggedIn || TextUtils.isEmpty(spotifyUri)) {
            return false;
        }
        final SpotifyPlaybackState.Track track = new SpotifyPlaybackState.Track();
        track.mPlaybackSourceURI = spotifyUri;
        track.mTrackURI = spotifyUri + ":" + index;
        track.mIndex = index;
        state.mTrack = track;
        state.mOffset = offsetMs;
        positionUpdateTimeMs = SystemClock.elapsedRealtime();
        pendingEvents.add(SpotifyEvents.TRACK_CHANGED);
        startPlaying();
        return true;
    }

    public synchronized boolean pause() {
        if (!state.mPlaying) {
            return false;
        }
        stopPlaying();
        return true;
    }

    public synchronized boolean next() {
        return skip(1, SpotifyEvents.NEXT);
    }

    public synchronized boolean previous() {
        return skip(-1, SpotifyEvents.PREVIOUS);
    }

    private boolean skip(int step, SpotifyEvents event) {
        final SpotifyPlaybackState.Track current = state.mTrack;
        if (current == null || current.mPlaybackSourceURI == null || current.mIndex + step < 0) {
            return false;
        }
        final SpotifyPlaybackState.Track track = new SpotifyPlaybackState.Track();
        track.mPlaybackSourceURI = current.mPlaybackSourceURI;
        track.mIndex = current.mIndex + step;
        track.mTrackURI = track.mPlaybackSourceURI + ":" + track.mIndex;
        state.mTrack = track;
        state.mOffset = 0;
        positionUpdateTimeMs = SystemClock.elapsedRealtime();
        pendingEvents.add(event);
        pendingEvents.add(SpotifyEvents.TRACK_CHANGED);
        return true;
    }

    public synchronized boolean shuffle(boolean enable) {
        state.mShuffle = enable;
        pendingEvents.add(enable ? SpotifyEvents.SHUFFLE_ON : SpotifyEvents.SHUFFLE_OFF);
        return true;
    }

    public synchronized boolean repeat(boolean enable) {
        state.mRepeat = enable;
        pendingEvents.add(enable ? SpotifyEvents.REPEAT_ON : SpotifyEvents.REPEAT_OFF);
        return true;
    }

    public synchronized boolean seek(long positionMs) {
        if (state.mTrack == null) {
            return false;
        }
        state.mOffset = positionMs;
        positionUpdateTimeMs = SystemClock.elapsedRealtime();
        pendingEvents.add(SpotifyEvents.SEEK);
        return true;
    }

    /**
     * The device's volume, as it changes on the device; not reported back.
     */
    public synchronized boolean updateVolume(int volume) {
        state.mVolume = volume;
        return true;
    }

    public synchronized boolean setBitrateNormal() {
        return true;
    }

    public synchronized boolean setDeviceIsGroup(boolean isGroup) {
        return true;
    }

    public synchronized boolean setDisplayName(String displayName) {
        return !TextUtils.isEmpty(displayName);
    }

    public synchronized boolean setVolumeSteps(long volumeSteps) {
        return volumeSteps >= 0;
    }

    private void startPlaying() {
        if (!state.mActiveDevice) {
            state.mActiveDevice = true;
            pendingEvents.add(SpotifyEvents.BECAME_ACTIVE);
        }
        if (!state.mPlaying) {
            positionUpdateTimeMs = SystemClock.elapsedRealtime();
            state.mPlaying = true;
            pendingEvents.add(SpotifyEvents.PLAY);
        }
    }

    private void stopPlaying() {
        if (state.mPlaying) {
            advancePosition();
            state.mPlaying = false;
            pendingEvents.add(SpotifyEvents.PAUSE);
        }
    }

    private void advancePosition() {
        final long now = SystemClock.elapsedRealtime();
        if (state.mPlaying) {
            state.mOffset += now - positionUpdateTimeMs;
        }
        positionUpdateTimeMs = now;
    }

    public synchronized boolean pumpEvents() {
        advancePosition();
        return true;
    }

    public synchronized boolean pumpEventsAndGetState(SpotifyPlaybackState out) {
        advancePosition();
        copyState(out);
        return true;
    }

    private void copyState(SpotifyPlaybackState out) {
        out.mTrack = state.mTrack;
        out.mActiveDevice = state.mActiveDevice;
        out.mCurrentUser = state.mCurrentUser;
        out.mLoggedIn = state.mLoggedIn;
        out.mOffset = state.mOffset;
        out.mPlaying = state.mPlaying;
        out.mRepeat = state.mRepeat;
        out.mShuffle = state.mShuffle;
        out.mVolume = state.mVolume;
        out.mConnected = state.mConnected;
    }

    /**
     * Reports the events of the calls made since the last time, with the state they left.
     */
    public void processPendingEvents() {
        final List<SpotifyEvents> events;
        synchronized (this) {
            if (pendingEvents.isEmpty()) {
                return;
            }
            advancePosition();
            copyState(spotifyStatus.mState);
            events = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        for (SpotifyEvents event : events) {
            spotifyStatus.updateEventAndNotify(event.name());
        }
    }

    public synchronized boolean shutDown() {
        stopPlaying();
        state.mActiveDevice = false;
        pendingEvents.clear();
        return true;
    }
}
