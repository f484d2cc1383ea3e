/*
 * Connects an Android service to the shared ExtensionMultiplexService: the first bind registers
 * this object as the connection callback and returns the resulting multiplex connection as its
 * binder. Helper methods relay messages, resource requests, broadcasts and failures over that
 * connection, and send remote errors from per-connection calls to onClientFail. Incoming events
 * reach empty callback methods for subclasses to override, and destruction disconnects.
 */
package com.amazon.alexa.android.extension.discovery;

import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Surface;
import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexService.ConnectionCallback;
import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexService.ConnectionID;
import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexService.IMultiplexServiceConnection;

@Deprecated
public
abstract class AbstractExtensionService
        extends Service
        implements ConnectionCallback {
    /**
     * Set by the first onBind and reused by later binds; null until then.
     */
    protected
    IMultiplexServiceConnection
            mMultiplexService;

    @Override
    public
    IBinder onBind(Intent intent) {
        // return the Binder to the service for send messages back to the Multiplex
        if ( mMultiplexService == null ) {
            // Connecting only while unset means repeated binds reuse the first connection instead
            // of calling connect again.
            mMultiplexService = ExtensionMultiplexService.getInstance().connect(this);
        }
        return mMultiplexService;
    }

    @Override
    public
    void onDestroy() {
        // The reason embeds the subclass name: if getName() returns "Weather", the reason is
        // "Service Destroyed: Weather".
        ExtensionMultiplexService.getInstance().disconnect(this, "Service Destroyed: " + getName());
    }

    public abstract
    String
    getName();

    /**
     * Requires onBind to have run; a RemoteException is printed and passed to onClientFail with
     * the same connection and tag.
     */
    protected
    void sendMessage(
            final ConnectionID connectionID,
            final int tag,
            final String message) {
        try {
            mMultiplexService.send(connectionID, tag, message);
        }
        catch ( RemoteException e ) {
            e.printStackTrace();
            onClientFail(connectionID, tag, e.getMessage());
        }
    }

    /**
     * On failure, the resource number fills onClientFail's tag argument.
     */
    protected
    void sendResourceRequest(
            final ConnectionID connectionID,
            final int resource,
            final String serialized) {
        try {
            mMultiplexService.requestResource(connectionID, resource, serialized);
        }
        catch ( RemoteException e ) {
            e.printStackTrace();
            onClientFail(connectionID, resource, e.getMessage());
        }
    }

    /**
     * Failures are only printed: with no connection id, there is no client to report to
     * onClientFail.
     */
    protected
    void sendBroadcast(final String message) {
        try {
            mMultiplexService.sendBroadcast(message);
        }
        catch ( RemoteException e ) {
            e.printStackTrace();
        }
    }

    /**
     * Relays an error number, name and message to the client on connectionID; if that relay fails,
     * onClientFail gets the transport error.
     */
    protected
    void sendFailure(
            final ConnectionID connectionID,
            final int tag,
            final int coralErrorNumber,
            final String coralErrorName,
            final String coralErrorMessage)
    {
        try {
            mMultiplexService.sendFailure(connectionID, tag, coralErrorNumber, coralErrorName, coralErrorMessage);
        }
        catch ( RemoteException e ) {
            e.printStackTrace();
            onClientFail(connectionID, tag, e.getMessage());
        }
    }

    /**
     * Same disconnect as onDestroy, but with a reason chosen by the caller.
     */
    protected
    void disconnect(final String reason) {
        ExtensionMultiplexService.getInstance().disconnect(this, reason);
    }


    //Service Callback handlers
    @Override
    public
    void onConnect(
            final ConnectionID connectionID,
            final String clientData) {


    }

    @Override
    public
    void onMessage(
            final ConnectionID id,
            final int tag,
            final String message) {
        // called when a connected client sends message data to this service
    }


    @Override
    public
    void onConnectionClosed(
            final ConnectionID id,
            final String channel) {

    }

    /**
     * The send helpers call this after a RemoteException; unlike onConnectionFailure, it is raised
     * locally, and the default ignores it.
     */
    protected
    void onClientFail(
            final ConnectionID id,
            final int tag,
            final String message) {

    }

    @Override
    public
    void onConnectionFailure(
            final ConnectionID id,
            final int tag,
            final String message) {

    }

    /**
     * Focus, pause, resume and exit events arrive per connection and tag; each default below does
     * nothing.
     */
    @Override
    public
    void onFocusGained(final ConnectionID id, final int tag) {

    }

    @Override
    public
    void onFocusLost(final ConnectionID id, final int tag) {

    }

    @Override
    public
    void onPause(final ConnectionID id, final int tag) {

    }

    @Override
    public
    void onResume(final ConnectionID id, final int tag) {

    }

    @Override
    public
    void onExit(final ConnectionID id, final int tag) {

    }

    @Override
    public
    void onResourceAvailable(
            final ConnectionID id,
            final int resource,
            final Surface surface,
            final Rect rect,
            final String data) {
        // Called once the requested resource is available
    }

    @Override
    public
    void onResourceUnavailable(
            final ConnectionID id,
            final int resource,
            final String data) {
        // Called when the requested resource is unavailable
    }
}
