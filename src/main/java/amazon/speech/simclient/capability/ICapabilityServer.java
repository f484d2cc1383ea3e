/*
 * Declares the capability server's one call and the Binder plumbing for it. Stub.asInterface
 * returns the server object itself when it lives in the caller's process. Otherwise it wraps the
 * binder in a Proxy, which writes the arguments into a Parcel and sends one transaction.
 */
package amazon.speech.simclient.capability;

import amazon.speech.simclient.common.IResultCallback;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The voice service's capability server, bound by CapabilityClient. Calls are one-way; answers come
 * back through the callback.
 */
public interface ICapabilityServer extends IInterface {
    /** Publishes the client's capabilities to the cloud. */
    void publishDeviceCapabilities(String clientId, String capabilities, IResultCallback callback) throws RemoteException;

    final class Stub {
        /**
         * Written first into every Parcel; the receiving side must expect this same string.
         */
        private static final String DESCRIPTOR = "amazon.speech.simclient.capability.ICapabilityServer";
        /**
         * The only transaction code; FIRST_CALL_TRANSACTION is the first code free for app use.
         */
        static final int TRANSACTION_publishDeviceCapabilities = IBinder.FIRST_CALL_TRANSACTION;

        private Stub() {
        }

        public static ICapabilityServer asInterface(IBinder binder) {
            if (binder == null) {
                // A null binder yields null rather than a Proxy.
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICapabilityServer ? (ICapabilityServer) local : new Proxy(binder);
        }

        private static class Proxy implements ICapabilityServer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void publishDeviceCapabilities(String clientId, String capabilities, IResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The write order of token, clientId, capabilities and callback binder must
                    // match the order in which the server reads them.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clientId);
                    data.writeString(capabilities);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    // With FLAG_ONEWAY, transact returns without waiting, so no reply Parcel is
                    // passed.
                    mRemote.transact(TRANSACTION_publishDeviceCapabilities, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Runs even when transact throws, and returns the Parcel obtained above to the
                    // pool.
                    data.recycle();
                }
            }
        }
    }
}
