/*
 * Wraps one MediaBrowserCompat connection to a media browser service, identified by a
 * ComponentName, and relays that service's playback callbacks to a single
 * PlayerAudioFocusListener. Lifecycle calls (onStart, onConnect, onResume, onStop, onDestroy)
 * drive connect and disconnect. connectionStatus tracks the connection so that a lost connection
 * is reported but a requested disconnect is not. A player whose component equals the audio-player
 * service component connects on every onStart and ignores onConnect; other players connect only
 * when their own class name is given. setPlayerListener must be called before callbacks arrive,
 * because the forwarding methods call the listener without a null check.
 */
package com.amazon.alexamediaplayer.runtime;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexamediaplayer.runtime.audiofocus.AudioFocusState;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class Player implements BaseMediaControllerCallback.PlaybackStateChangeListener {

    private static final NiceLogger LOGGER = Logger.forClass(Player.class);

    /**
     * DISCONNECTING is set by disconnect() before the browser is told to disconnect, so
     * onMediaBrowserConnected can tell a requested shutdown from a lost connection.
     */
    public enum ConnectionStatus { DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING }

    /**
     * Last dot-separated segment of the service class name, used only as a log tag; it is the text
     * "null" when the component is null.
     */
    protected String serviceSimpleName;
    protected Context context;
    protected MediaBrowserCompat mediaBrowser;
    protected BaseMediaBrowserConnectionCallback mediaBrowserConnectionCallback;
    protected BaseMediaControllerCallback mediaControllerCallback;
    protected PlayerAudioFocusListener playerListener;
    protected ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;

    protected ComponentName serviceName;
    /**
     * True when serviceName equals the component returned by getAudioPlayerServiceComponentName
     * for this context; such a player connects on every onStart and ignores onConnect.
     */
    protected boolean isAudioPlayerService;

    public interface PlayerAudioFocusListener {
        void onPlaybackStateChanged(Player player, AudioFocusState audioFocusState, PlaybackStateCompat playbackState);
        void onSessionEvent(String event);
        void onUpdateProgress(long progressInMillis);
    }

    /**
     * context is assigned before setServiceComponentName, which needs it to compute
     * isAudioPlayerService.
     */
    public Player(Context context, BaseMediaControllerCallback mediaControllerCallback, BaseMediaBrowserConnectionCallback mediaBrowserConnectionCallback,
                  MediaBrowserCompat mediaBrowser, ComponentName serviceName) {
        this.context = context;
        this.mediaControllerCallback = mediaControllerCallback;
        this.mediaBrowserConnectionCallback = mediaBrowserConnectionCallback;
        this.mediaBrowser = mediaBrowser;
        setServiceComponentName(serviceName);
    }

    public void onStart(String serviceClassName) {
        // Example: a player for a.b.FooService connects when serviceClassName is a.b.FooService,
        // while the audio-player service player connects whatever name is passed.
        if (isAudioPlayerService || serviceName.getClassName().equals(serviceClassName)) {
            connect();
            if (mediaControllerCallback != null) {
                mediaControllerCallback.onStart();
            }
        }
    }

    public void onPause() {
    }

    /**
     * Leaves the named service as the only connected non-audio player: a matching player connects
     * and every other non-audio player disconnects. Disconnecting marks a player DISCONNECTING, so
     * its later connection loss is not reported.
     */
    public void onConnect(String className) {
        if (isAudioPlayerService) {
            return;
        }
        if (serviceName.getClassName().equals(className)) {
            connect();
        } else {
            disconnect();
        }
    }

    public void onResume() {
        if (mediaControllerCallback != null) {
            mediaControllerCallback.onResume();
        }
    }

    /**
     * With pause true and a live controller, playback is paused through the transport controls
     * before the controller callback is told to stop; without a controller the pause is skipped.
     */
    public void onStop(boolean pause) {
        if (pause) {
            MediaControllerCompat mediaController = mediaBrowserConnectionCallback.getMediaController();
            if (null != mediaController) {
                LOGGER.d("Activity stopped on FTV, stop the audio playing");
                mediaController.getTransportControls().pause();
            }
        }

        if (mediaControllerCallback != null) {
            mediaControllerCallback.onStop();
        }
    }

    /**
     * Disconnects first, while mediaBrowser is still set, then drops the browser, controller
     * callback and listener references.
     */
    public void onDestroy() {
        // disconnect mediaBrowser and controller
        disconnect();
        mediaBrowser = null;
        if (mediaControllerCallback != null) {
            mediaControllerCallback.onDestroy();
            mediaControllerCallback = null;
        }
        playerListener = null;
    }

    @Override
    public void onPlaybackStateChanged(AudioFocusState audioFocusState, PlaybackStateCompat playbackState) {
        LOGGER.i("[%s] onPlaybackStateChanged: audioFocusState=%s playbackState=%d position=%d",
                serviceSimpleName,
                audioFocusState,
                playbackState.getState(),
                playbackState.getPosition());

        // Passes this player as the source so the listener can tell players apart.
        playerListener.onPlaybackStateChanged(this, audioFocusState, playbackState);
    }

    @Override
    public void onSessionEvent(String event) {
        LOGGER.i("[%s] onSessionEvent: %s",
                serviceSimpleName,
                event);

        playerListener.onSessionEvent(event);
    }

    @Override
    public void onUpdateProgress(long progressInMillis) {
        LOGGER.v("[%s] onUpdateProgress: %d",
                serviceSimpleName,
                progressInMillis);

        playerListener.onUpdateProgress(progressInMillis);
    }

    @Override
    public void onMediaBrowserConnected(boolean succesfulConnection) {
        LOGGER.i("[%s] onMediaBrowserConnected: %b [status=%s]",
                serviceSimpleName,
                succesfulConnection,
                connectionStatus);

        // Read before connectionStatus is overwritten. Example: after disconnect() the status is
        // DISCONNECTING, so a false result here only sets DISCONNECTED and reports nothing. A
        // false result while CONNECTING reports a null focus state and a null playback state to
        // the listener.
        boolean wasDisconnecting = connectionStatus == ConnectionStatus.DISCONNECTING;
        connectionStatus = succesfulConnection
                ? ConnectionStatus.CONNECTED
                : ConnectionStatus.DISCONNECTED;

        // Only report to the playerListener if the connection wasn't intentionally shutdown.
        if (!succesfulConnection && !wasDisconnecting) {
            playerListener.onPlaybackStateChanged(this, null, null);
        }
    }

    @Override
    public void onSessionDestroyed() {
        LOGGER.i("[%s] onSessionDestroyed [status=%s]",
                serviceSimpleName,
                connectionStatus);

        // disconnect() sets DISCONNECTING, so a connection-failure callback that follows is not
        // reported again; the null, null report below tells the listener the session is gone.
        disconnect();

        playerListener.onPlaybackStateChanged(this, null, null);
    }

    /**
     * Null when no connection callback is held; otherwise returns whatever controller that
     * callback currently holds.
     */
    public MediaControllerCompat getMediaController() {
        return mediaBrowserConnectionCallback == null ? null : mediaBrowserConnectionCallback.getMediaController();
    }

    public BaseMediaControllerCallback getMediaControllerCallback() {
        return mediaControllerCallback;
    }

    public ComponentName getServiceComponentName() {
        return serviceName;
    }

    protected void setServiceComponentName(ComponentName componentName) {
        serviceName = componentName;

        // A null component yields the text "null" as the simple name instead of throwing. Example:
        // a.b.FooService splits to [a, b, FooService] and the tag becomes FooService.
        String className = serviceName != null ? serviceName.getClassName() : "null";

        String[] split = className.split("\\.");
        serviceSimpleName = split[split.length - 1];

        // ComponentName equality compares both package and class, so the same class name in
        // another package does not count.
        isAudioPlayerService = serviceName != null && serviceName.equals(getAudioPlayerServiceComponentName(context));

    }

    public void setPlayerListener(PlayerAudioFocusListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Calls mediaBrowser.connect() only when a browser exists, it is not yet connected and no
     * connect is already pending. The CONNECTING check keeps repeated onStart or onConnect calls
     * from issuing a second connect.
     */
    protected void connect() {
        LOGGER.i("[%s] connect [status=%s]",
                serviceSimpleName,
                connectionStatus);

        try {
            if (mediaBrowser != null && !mediaBrowser.isConnected()) {
                if (connectionStatus != ConnectionStatus.CONNECTING) {
                    LOGGER.i("[%s] connecting", serviceSimpleName);
                    connectionStatus = ConnectionStatus.CONNECTING;
                    mediaBrowser.connect();
                }
                else {
                    LOGGER.i("[%s] already connecting", serviceSimpleName);
                }
            }
        } catch(IllegalStateException e) {
            // This exception is only relevant if the mediabrowser needs to connect. It's ok if it's already connecting or connected.
            LOGGER.w(e, "Exception thrown while connecting mediaBrowser. If the browser is "
                    + "connecting or connected this should be ok.");
        }
    }

    protected void disconnect() {
        LOGGER.i("[%s] disconnect [status=%s]",
                serviceSimpleName,
                connectionStatus);

        // Set before the browser disconnects so that any connection callback raised during or
        // after the disconnect sees DISCONNECTING.
        connectionStatus = ConnectionStatus.DISCONNECTING;

        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
        }

        if (mediaBrowserConnectionCallback != null) {
            mediaBrowserConnectionCallback.disconnect();
        }
    }

    /**
     * Chooses the audio-player service class by host package. Inside ALEXA_MUSIC_PLAYER_PACKAGE it
     * is ALEXA_MUSIC_PLAYER_SERVICE, and anywhere else ALEXA_MUSIC_NOWPLAYING_SERVICE, in both
     * cases within the context's own package.
     */
    public static ComponentName getAudioPlayerServiceComponentName(Context context) {
        if (PlayerConstants.ALEXA_MUSIC_PLAYER_PACKAGE.equals(context.getPackageName())) {
            return new ComponentName(context, PlayerConstants.ALEXA_MUSIC_PLAYER_SERVICE);
        } else {
            return new ComponentName(context, PlayerConstants.ALEXA_MUSIC_NOWPLAYING_SERVICE);
        }
    }
}
