/*
 * Routes binder traffic between extension services in this process and their remote clients.
 * connect gives each ConnectionCallback one MultiplexServiceConnection, held in a process-wide
 * map; that object is both the L2_IRemoteService binder the clients call and the handle the
 * service uses to send. Clients are keyed by the int connection id each reports at L2_connect.
 * Incoming calls carry that id and are dropped unless it is registered, and outgoing calls look
 * the client up by ConnectionID. disconnect removes the service and tells every client it is
 * closed.
 */
package com.amazon.alexa.android.extension.discovery;

import android.graphics.Rect;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Joins the extension services of this process to their remote clients. Each service connects
 * once and gets its own binder, which onBind hands to the binding client. The client speaks
 * L2_IRemoteService to that binder: it connects with its L2_IRemoteClient, whose connection id
 * then names the connection in every later call, and the service's answers go back to the client
 * through that L2_IRemoteClient.
 */
public final class ExtensionMultiplexService {
    private static final String TAG = "ExtensionMultiplex";
    /**
     * L2_supportsTransactVersion answers true only for a version equal to this value.
     */
    private static final int TRANSACT_VERSION = 1;
    /**
     * Built eagerly, so every getInstance caller shares one service map.
     */
    private static final ExtensionMultiplexService sInstance = new ExtensionMultiplexService();

    /**
     * Keyed by the callback as its own equals and hashCode define, with one
     * MultiplexServiceConnection per key.
     */
    private final Map<ConnectionCallback, MultiplexServiceConnection> mServices =
            new ConcurrentHashMap<>();

    private ExtensionMultiplexService() {
    }

    public static ExtensionMultiplexService getInstance() {
        return sInstance;
    }

    /**
     * Returns the binder for the service; a service that is already connected gets its binder back.
     */
    public IMultiplexServiceConnection connect(final ConnectionCallback callback) {
        // computeIfAbsent builds at most one connection per callback, so repeated or concurrent
        // connects with the same callback get the same binder and keep its clients.
        return mServices.computeIfAbsent(callback, MultiplexServiceConnection::new);
    }

    /**
     * Closes every client connection of the service, telling each client the reason.
     */
    public void disconnect(final ConnectionCallback callback, final String reason) {
        // Removing first means a later connect with the same callback starts a fresh connection
        // with no clients; a callback that never connected is a no-op.
        final MultiplexServiceConnection service = mServices.remove(callback);
        if (service != null) {
            service.closeAll(reason);
        }
    }

    /**
     * Names one client connection by the id its client reports.
     */
    public static final class ConnectionID {
        public final int connectionID;

        ConnectionID(final int connectionID) {
            this.connectionID = connectionID;
        }

        @Override
        public boolean equals(final Object o) {
            // Equality and hash both use only the int, so a ConnectionID built fresh from an
            // incoming call finds the entry stored at connect time; e.g. new ConnectionID(7)
            // matches the key stored for a client that reported 7.
            return o instanceof ConnectionID && ((ConnectionID) o).connectionID == connectionID;
        }

        @Override
        public int hashCode() {
            return connectionID;
        }

        @Override
        public String toString() {
            return "ConnectionID[" + connectionID + "]";
        }
    }

    /**
     * What a connected service hears from its clients.
     */
    public interface ConnectionCallback {
        /**
         * clientData receives the serviceId the client passed to L2_connect.
         */
        void onConnect(ConnectionID id, String clientData);

        void onMessage(ConnectionID id, int tag, String message);

        /**
         * channel receives the sessionId the client passed when closing.
         */
        void onConnectionClosed(ConnectionID id, String channel);

        /**
         * L2_connect reports a failed handshake here, with tag 0 and the RemoteException's
         * message.
         */
        void onConnectionFailure(ConnectionID id, int tag, String message);

        void onFocusGained(ConnectionID id, int tag);

        void onFocusLost(ConnectionID id, int tag);

        void onPause(ConnectionID id, int tag);

        void onResume(ConnectionID id, int tag);

        void onExit(ConnectionID id, int tag);

        void onResourceAvailable(ConnectionID id, int resource, Surface surface, Rect rect, String data);

        void onResourceUnavailable(ConnectionID id, int resource, String data);
    }

    /**
     * The binder of a connected service, and the way the service talks to its clients.
     */
    public interface IMultiplexServiceConnection extends IBinder {
        /**
         * Throws RemoteException for a null or unregistered id, as well as when the transaction
         * itself fails.
         */
        void send(ConnectionID id, int tag, String message) throws RemoteException;

        void requestResource(ConnectionID id, int resource, String serialized) throws RemoteException;

        /**
         * Reaches every registered client; a client whose call fails is logged and skipped.
         */
        void sendBroadcast(String message) throws RemoteException;

        void sendFailure(ConnectionID id, int tag, int errorNumber, String errorName, String errorMessage)
                throws RemoteException;
    }

    /**
     * Public methods resolve a ConnectionID to its client binder, then delegate to the matching
     * L2_ send method; incoming L2_ calls go the other way, to the service's callback.
     */
    private static final class MultiplexServiceConnection extends L2_IRemoteService.Stub
            implements IMultiplexServiceConnection {
        private final ConnectionCallback mCallback;
        /**
         * A client that reports an id already in the map replaces the earlier client under that
         * id.
         */
        private final Map<ConnectionID, L2_IRemoteClient> mClients = new ConcurrentHashMap<>();

        MultiplexServiceConnection(final ConnectionCallback callback) {
            mCallback = callback;
        }

        private L2_IRemoteClient client(final ConnectionID id) throws RemoteException {
            // A null id and an unknown id are treated alike and reach the caller as a
            // RemoteException.
            final L2_IRemoteClient client = id == null ? null : mClients.get(id);
            if (client == null) {
                throw new RemoteException("No client connected as " + id);
            }
            return client;
        }

        /**
         * A message from a client that is not connected is dropped.
         */
        private ConnectionID connected(final int connectionId) {
            // The incoming int is wrapped so the map lookup matches by value.
            final ConnectionID id = new ConnectionID(connectionId);
            if (!mClients.containsKey(id)) {
                Log.w(TAG, "Dropped a call from unconnected " + id);
                return null;
            }
            return id;
        }

        void closeAll(final String reason) {
            // Each client is told before the map is cleared; one that throws is logged and the
            // loop goes on, so one dead client cannot stop the rest from being closed. The
            // service's callback is not told.
            for (final L2_IRemoteClient client : mClients.values()) {
                try {
                    client.L2_connectionClosed(reason);
                } catch (final RemoteException e) {
                    Log.w(TAG, "Client gone before close", e);
                }
            }
            mClients.clear();
        }

        @Override
        public void send(final ConnectionID id, final int tag, final String message) throws RemoteException {
            L2_send(client(id), tag, message);
        }

        @Override
        public void requestResource(final ConnectionID id, final int resource, final String serialized)
                throws RemoteException {
            L2_requestResource(client(id), resource, serialized);
        }

        @Override
        public void sendBroadcast(final String message) throws RemoteException {
            L2_sendBroadcast(message);
        }

        @Override
        public void sendFailure(final ConnectionID id, final int tag, final int errorNumber,
                final String errorName, final String errorMessage) throws RemoteException {
            L2_sendFailure(client(id), tag, errorNumber, errorName, errorMessage);
        }

        @Override
        public boolean L2_supportsTransactVersion(final int version) {
            return version == TRANSACT_VERSION;
        }

        /**
         * Registers the client under the connection id it reports, tells the service, then accepts
         * the client. A client that fails during the handshake is dropped and reported.
         */
        @Override
        public void L2_connect(final L2_IRemoteClient client, final String serviceId) {
            // A null client is ignored; neither the service nor the client hears anything.
            if (client == null) {
                return;
            }
            // Declared outside the try so the catch can tell whether the id was read: if
            // L2_connectionID itself fails, nothing was registered and no failure is reported.
            ConnectionID id = null;
            try {
                id = new ConnectionID(client.L2_connectionID());
                // Registered before onConnect so the service can send to this id from inside the
                // callback; client(id) would throw there otherwise.
                mClients.put(id, client);
                mCallback.onConnect(id, serviceId);
                // The client is accepted only after the service has heard of the connection.
                client.L2_connectionAccept();
            } catch (final RemoteException e) {
                Log.w(TAG, "Connection failed for " + id, e);
                if (id != null) {
                    // Undoing the registration makes later calls with this id get dropped by
                    // connected().
                    mClients.remove(id);
                    mCallback.onConnectionFailure(id, 0, e.getMessage());
                }
            }
        }

        @Override
        public void L2_connectionClosed(final L2_IRemoteClient client, final String sessionId) {
            if (client == null) {
                return;
            }
            // This call carries no connection id, so entries are matched by binder identity, and
            // every entry holding that binder is removed and reported. ConcurrentHashMap allows
            // removal while its entry set is iterated.
            for (final Map.Entry<ConnectionID, L2_IRemoteClient> entry : mClients.entrySet()) {
                if (entry.getValue().asBinder() == client.asBinder()) {
                    mClients.remove(entry.getKey());
                    mCallback.onConnectionClosed(entry.getKey(), sessionId);
                }
            }
        }

        @Override
        public void L2_receive(final int requestId, final int messageType, final String message) {
            // The requestId is looked up as a connection id, so the message reaches the service
            // only if that id was registered at L2_connect.
            final ConnectionID id = connected(requestId);
            if (id != null) {
                mCallback.onMessage(id, messageType, message);
            }
        }

        @Override
        public void L2_send(final L2_IRemoteClient client, final int requestId, final String message)
                throws RemoteException {
            // Runs on the service's behalf; send passes its tag here as requestId, and it reaches
            // the client unchanged.
            client.L2_receive(requestId, message);
        }

        @Override
        public void L2_sendBroadcast(final String message) throws RemoteException {
            for (final L2_IRemoteClient client : mClients.values()) {
                try {
                    client.L2_receiveBroadcast(message);
                } catch (final RemoteException e) {
                    Log.w(TAG, "Client gone before broadcast", e);
                }
            }
        }

        @Override
        public void L2_sendFailure(final L2_IRemoteClient client, final int requestId, final int messageType,
                final String code, final String description) throws RemoteException {
            // sendFailure passes its tag as requestId, its errorNumber as messageType, and its
            // error name and message as code and description.
            client.L2_messageFailure(requestId, messageType, code, description);
        }

        @Override
        public void L2_requestResource(final L2_IRemoteClient client, final int requestId,
                final String resourceType) throws RemoteException {
            // requestResource passes the resource number as requestId and the serialized text as
            // resourceType.
            client.L2_onRequestResource(requestId, resourceType);
        }

        @Override
        public void L2_onResourceAvailable(final int requestId, final int messageType, final Surface surface,
                final Rect screenPosition, final String metadata) {
            // The surface and screen position reach the service exactly as the client sent them.
            final ConnectionID id = connected(requestId);
            if (id != null) {
                mCallback.onResourceAvailable(id, messageType, surface, screenPosition, metadata);
            }
        }

        @Override
        public void L2_onResourceUnavailable(final int requestId, final int messageType,
                final String resourceType) {
            final ConnectionID id = connected(requestId);
            if (id != null) {
                mCallback.onResourceUnavailable(id, messageType, resourceType);
            }
        }

        @Override
        public void L2_onFocusLost(final int requestId, final int messageType) {
            final ConnectionID id = connected(requestId);
            if (id != null) {
                mCallback.onFocusLost(id, messageType);
            }
        }

        @Override
        public void L2_onFocusGained(final int requestId, final int messageType) {
            final ConnectionID id = connected(requestId);
            if (id != null) {
                mCallback.onFocusGained(id, messageType);
            }
        }

        @Override
        public void L2_onPause(final int requestId, final int messageType) {
            final ConnectionID id = connected(requestId);
            if (id != null) {
                mCallback.onPause(id, messageType);
            }
        }

        @Override
        public void L2_onResume(final int requestId, final int messageType) {
            final ConnectionID id = connected(requestId);
            if (id != null) {
                mCallback.onResume(id, messageType);
            }
        }

        @Override
        public void L2_onExit(final int requestId, final int messageType) {
            final ConnectionID id = connected(requestId);
            if (id != null) {
                mCallback.onExit(id, messageType);
            }
        }
    }
}
