/*
 * Binder interface of the device context server, with a client-side Stub. asInterface picks the
 * local object or a Proxy, and the Proxy packs each call's arguments into a Parcel and sends it
 * one-way.
 */
package amazon.speech.simclient.context;

import amazon.speech.simclient.common.IResultCallback;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The voice service's device context server, bound by ContextClient. Calls are one-way; answers come
 * back through the callback.
 */
public interface IContextServer extends IInterface {
    /** Adds or replaces the context kept under namespace and name. */
    void addDeviceContext(String namespace, String name, String payload, boolean persistent, IResultCallback callback) throws RemoteException;

    /** Removes the context kept under namespace and name. */
    void removeDeviceContext(String namespace, String name, IResultCallback callback) throws RemoteException;

    final class Stub {
        private static final String DESCRIPTOR = "amazon.speech.simclient.context.IContextServer";
        /**
         * Codes and argument order must match the server's receiving side. Add uses the first call
         * code and remove the next.
         */
        static final int TRANSACTION_addDeviceContext = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_removeDeviceContext = IBinder.FIRST_CALL_TRANSACTION + 1;

        private Stub() {
        }

        public static IContextServer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Skips parceling when server and client share a process.
            return local instanceof IContextServer ? (IContextServer) local : new Proxy(binder);
        }

        private static class Proxy implements IContextServer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void addDeviceContext(String namespace, String name, String payload, boolean persistent, IResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The token comes first so the receiver can check the interface; the fields
                    // follow in the order the receiver reads them.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(namespace);
                    data.writeString(name);
                    data.writeString(payload);
                    // true is sent as 1 and false as 0.
                    data.writeInt(persistent ? 1 : 0);
                    // A null callback goes as a null binder.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    // FLAG_ONEWAY with no reply parcel: transact returns without waiting for the
                    // server, and any answer arrives through the callback.
                    mRemote.transact(TRANSACTION_addDeviceContext, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is given back even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void removeDeviceContext(String namespace, String name, IResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(namespace);
                    data.writeString(name);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    mRemote.transact(TRANSACTION_removeDeviceContext, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
