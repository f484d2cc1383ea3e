/*
 * Binder contract for registering a settings-group listener with the voice service.
 * Stub.asInterface turns the binder from the bound service into an ISettingsServer, and its Proxy
 * packs each call into a one-way transaction.
 */
package amazon.speech.simclient.settings;

import amazon.speech.simclient.common.IResultCallback;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The voice service's settings server, bound by SettingsClient. Calls are one-way; answers come
 * back through the callback.
 */
public interface ISettingsServer extends IInterface {
    /** Sends each new value of the settings group, and the current one when asked. */
    void registerCallback(String group, IResultCallback callback, boolean sendCurrentValue) throws RemoteException;

    final class Stub {
        private static final String DESCRIPTOR = "amazon.speech.simclient.settings.ISettingsServer";
        /**
         * The only transaction code, so it is the first user call code.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;

        private Stub() {
        }

        public static ISettingsServer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from this process that has an ISettingsServer attached under DESCRIPTOR is
            // returned as is; any other binder is wrapped in a Proxy that marshals calls.
            return local instanceof ISettingsServer ? (ISettingsServer) local : new Proxy(binder);
        }

        private static class Proxy implements ISettingsServer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerCallback(String group, IResultCallback callback, boolean sendCurrentValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(group);
                    // A null callback goes out as a null binder, so the service gets no object to
                    // answer through.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    // The boolean travels as an int, 1 for true and 0 for false, and the server
                    // side must read it in this position.
                    data.writeInt(sendCurrentValue ? 1 : 0);
                    // FLAG_ONEWAY with a null reply parcel means this returns without waiting, and
                    // no exception thrown by the server comes back here.
                    mRemote.transact(TRANSACTION_registerCallback, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
