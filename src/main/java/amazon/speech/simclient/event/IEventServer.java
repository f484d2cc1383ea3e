/*
 * Provides only the client side of the event server's Binder contract. Stub.asInterface returns
 * either a local IEventServer or a Proxy that writes the metadata, payload and callback binder
 * into a parcel and sends it one-way.
 */
package amazon.speech.simclient.event;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The voice service's event server, bound by EventClient. Calls are one-way; results come back
 * through the callback.
 */
public interface IEventServer extends IInterface {
    void sendEvent(EventMetadata metadata, String payload, IEventCallback callback) throws RemoteException;

    final class Stub {
        private static final String DESCRIPTOR = "amazon.speech.simclient.event.IEventServer";
        static final int TRANSACTION_sendEvent = IBinder.FIRST_CALL_TRANSACTION;

        private Stub() {
        }

        public static IEventServer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A local implementation is used directly; otherwise calls are parceled through Proxy.
            return local instanceof IEventServer ? (IEventServer) local : new Proxy(binder);
        }

        private static class Proxy implements IEventServer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void sendEvent(EventMetadata metadata, String payload, IEventCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Metadata is written inline with no null marker, so the server must read it
                    // at this position in EventMetadata's field order.
                    metadata.writeToParcel(data, 0);
                    data.writeString(payload);
                    // Only the callback's binder is sent; the service answers by calling back into
                    // it across processes.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    // One-way: the caller does not wait, and the outcome arrives later through the
                    // callback.
                    mRemote.transact(TRANSACTION_sendEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
