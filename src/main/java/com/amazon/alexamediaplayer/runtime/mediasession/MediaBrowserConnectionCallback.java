/*
 * Bridges a MediaBrowserCompat connection to a shared controller callback. Once the browser
 * connects, a MediaControllerCompat is built from the browser's session token. The callback is
 * then seeded with the current playback state, registered, and told the browser is connected.
 * Suspension or failure tears this down through disconnect and reports the browser as not
 * connected. setMediaBrowser must be called before onConnected fires, and the context is held
 * weakly; if either is unavailable, no controller is created.
 */
package com.amazon.alexamediaplayer.runtime.mediasession;

import android.content.Context;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.amazon.alexamediaplayer.runtime.BaseMediaBrowserConnectionCallback;
import com.amazon.alexamediaplayer.runtime.BaseMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.lang.ref.WeakReference;

/**
 * Callback used to perform operations in the
 * application when a MediaBrowser is connected or disconnected
 */
public class MediaBrowserConnectionCallback extends BaseMediaBrowserConnectionCallback {
    private static final NiceLogger LOGGER = Logger.forClass(MediaBrowserConnectionCallback.class);

    private final BaseMediaControllerCallback mediaControllerCallback;
    /**
     * Held weakly so this callback doesn't keep the context alive; every use checks get() for
     * null.
     */
    private final WeakReference<Context> context;
    private final String serviceSimpleName;

    /**
     * Instantiates a new Media browser connection callback.
     *
     * @param context  The context
     * @param mediaControllerCallback  MediaController Callback functions are relayed to this
     *                                 object
     * @param serviceSimpleName  The simple-name of the media-session service implementing this class
     */
    public MediaBrowserConnectionCallback(final Context context,
                                          final BaseMediaControllerCallback mediaControllerCallback,
                                          final String serviceSimpleName) {
        LOGGER.i("MediaBrowserConnectionCallback");
        this.context = new WeakReference<>(context);
        this.mediaControllerCallback = mediaControllerCallback;
        // There is no controller until onConnected creates one from the browser's token.
        mediaController = null;
        this.serviceSimpleName = serviceSimpleName;
    }

    @Override
    public void onConnected() {
        if (context.get() == null) {
            LOGGER.e("[%s] Context unavailable, cannot create media-controller!", serviceSimpleName);
        } else if (mediaBrowser == null) {
            LOGGER.e("[%s] MediaBrowser is not set, cannot create media-controller!", serviceSimpleName);
        } else {
            try {
                MediaSessionCompat.Token token = mediaBrowser.getSessionToken();
                // If building the controller throws RemoteException, it is logged and the
                // connection is left without a controller or registered callback.
                onConnectedHelper(new MediaControllerCompat(context.get(), token));
            } catch (RemoteException remoteException) {
                LOGGER.e("[%s] RemoteException: %s", serviceSimpleName, remoteException.getMessage());
            }
        }
    }

    /**
     * onConnected implementation.
     * @param mediaController  The media controller
     */
    void onConnectedHelper(MediaControllerCompat mediaController) {
        LOGGER.i("[%s] onConnected", serviceSimpleName);
        this.mediaController = mediaController;
        // Pushes the current state first so the callback matches the session before later changes
        // arrive. A null state is skipped because the legacy callback's handler reads the state
        // without a null check.
        if (mediaController.getPlaybackState() != null) {
            mediaControllerCallback.onPlaybackStateChanged(mediaController.getPlaybackState());
        }
        // Registered after the initial state is pushed, so the seeding call doesn't depend on the
        // controller delivering a first update.
        mediaController.registerCallback(mediaControllerCallback);
        mediaControllerCallback.notifyMediaBrowserConnected(true);
    }

    @Override
    public void onConnectionSuspended() {
        LOGGER.e("[%s] Connection suspended, setting mediacontroller to null", serviceSimpleName);
        // disconnect unregisters and clears the controller, then calls the callback's
        // onDisconnect, which in the legacy callback stops the progress poller; the not-connected
        // notice follows.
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
    public void setMediaBrowser(MediaBrowserCompat mediaBrowser) {
        this.mediaBrowser = mediaBrowser;
    }

    @Override
    public MediaControllerCompat getMediaController() {
        return this.mediaController;
    }

    @Override
    public void disconnect() {
        // The guard makes repeat calls harmless for the controller, but onDisconnect on the
        // callback runs every time, even when there is no controller.
        if (mediaController != null) {
            mediaController.unregisterCallback(mediaControllerCallback);
            mediaController = null;
        }
        mediaControllerCallback.onDisconnect();
    }
}
