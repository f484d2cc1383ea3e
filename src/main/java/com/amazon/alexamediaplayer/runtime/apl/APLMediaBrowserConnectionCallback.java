/*
 * Media browser connection callback that, once connected, builds a MediaControllerCompat from the
 * browser's session token and hands it to a shared BaseMediaControllerCallback. onConnected
 * registers that callback, replays the current playback state, sets the controller and reports
 * connected, in that order. Suspension and failure both go through disconnect and then report not
 * connected. The mediaBrowser and mediaController fields come from the base class, and
 * mediaBrowser must be set before onConnected runs.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import android.content.Context;
import android.os.RemoteException;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.VisibleForTesting;

import com.amazon.alexamediaplayer.runtime.BaseMediaBrowserConnectionCallback;
import com.amazon.alexamediaplayer.runtime.BaseMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * Helper class that connects to Bishop from the AMP client side.
 */
public class APLMediaBrowserConnectionCallback extends BaseMediaBrowserConnectionCallback {
    private static final NiceLogger LOGGER = Logger.forClass(APLMediaBrowserConnectionCallback.class);

    public static final String APL_CA_SERVICE = "com.amazon.bishop.service.BishopService";

    private final Context context;
    private final BaseMediaControllerCallback mediaControllerCallback;
    /**
     * Used only as the bracketed prefix in log lines.
     */
    private final String serviceSimpleName;

    public APLMediaBrowserConnectionCallback(Context context, BaseMediaControllerCallback mediaControllerCallback, String serviceSimpleName) {
        super();
        this.context = context;
        this.mediaControllerCallback = mediaControllerCallback;
        this.serviceSimpleName = serviceSimpleName;
    }

    @Override
    public void onConnected() {
        // Without a browser no controller is created, and the callback is never told it is
        // connected.
        if (mediaBrowser == null) {
            LOGGER.e("[%s] MediaBrowser is not set, cannot create media-controller!", serviceSimpleName);
            return;
        }

        try {
            // A RemoteException from the controller constructor is caught below, and no connection
            // notification is sent in that case.
            MediaControllerCompat mediaController = new MediaControllerCompat(context.getApplicationContext(), mediaBrowser.getSessionToken());
            onConnectedHelper(mediaController);
        } catch (RemoteException e) {
            LOGGER.e(e, "[%s] exception connecting to MediaBrowser.", serviceSimpleName);
        }
    }

    @VisibleForTesting
    void onConnectedHelper(MediaControllerCompat mediaController) {
        LOGGER.i("[%s] onConnected", serviceSimpleName);
        this.mediaController = mediaController;
        mediaController.registerCallback(mediaControllerCallback);

        PlaybackStateCompat state = mediaController.getPlaybackState();
        if (state != null) {
            mediaControllerCallback.onPlaybackStateChanged(state);
        }
        mediaControllerCallback.setMediaController(mediaController);
        mediaControllerCallback.notifyMediaBrowserConnected(true);
    }

    @Override
    public void onConnectionSuspended() {
        LOGGER.e("[%s] Connection suspended, setting mediacontroller to null", serviceSimpleName);

        // The controller is cleared before listeners are told the connection is gone.
        disconnect();
        mediaControllerCallback.notifyMediaBrowserConnected(false);
    }

    @Override
    public void onConnectionFailed() {
        LOGGER.e("[%s] Could not connect to media browser! This is really bad.", serviceSimpleName);
        disconnect();
        mediaControllerCallback.notifyMediaBrowserConnected(false);
    }

    @Override
    public void disconnect() {
        LOGGER.i("[%s] disconnect", serviceSimpleName);
        if (mediaController != null) {
            mediaController.unregisterCallback(mediaControllerCallback);
            mediaController = null;
        }
        mediaControllerCallback.onDisconnect();
    }
}
