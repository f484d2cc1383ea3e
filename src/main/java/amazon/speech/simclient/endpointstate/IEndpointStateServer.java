/*
 * Defines the Binder contract for asking the voice service which endpoint state API version it
 * implements, with Stub dispatching incoming transactions and a private Proxy sending them. Unlike
 * the directive and event contracts, its one call is two-way: the caller blocks until the reply
 * parcel holds either an exception or the version.
 */
package amazon.speech.simclient.endpointstate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The voice service's endpoint state server, bound by EndpointStateClient.
 */
public interface IEndpointStateServer extends IInterface {
    /** The API version the server implements. */
    int getServerVersion() throws RemoteException;

    abstract class Stub extends Binder implements IEndpointStateServer {
        private static final String DESCRIPTOR = "amazon.speech.simclient.endpointstate.IEndpointStateServer";
        static final int TRANSACTION_getServerVersion = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEndpointStateServer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Same-process callers get the Stub itself and call it directly; others get a Proxy
            // over the binder.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IEndpointStateServer) {
                return (IEndpointStateServer) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getServerVersion:
                    data.enforceInterface(DESCRIPTOR);
                    // writeNoException must come before the int because Proxy calls readException
                    // before readInt; swapping them would make the caller read the wrong value.
                    int version = getServerVersion();
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IEndpointStateServer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getServerVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a synchronous call, so the thread waits until the server
                    // has filled reply.
                    mRemote.transact(TRANSACTION_getServerVersion, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels are recycled in finally, even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
