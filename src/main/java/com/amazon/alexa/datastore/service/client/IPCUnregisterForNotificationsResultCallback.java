/*
 * Supplies a binder callback type with nothing to call but asBinder. The requester makes a Stub
 * and sends it with an unregister request. The receiving side's asInterface yields that local
 * object within one process, or otherwise a Proxy wrapping the remote binder. Stub handles only
 * the descriptor query and passes other codes on to Binder.
 */
package com.amazon.alexa.datastore.service.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder handed with an unregister-for-notifications request; the service reports through it.
 */
public interface IPCUnregisterForNotificationsResultCallback extends IInterface {
    abstract class Stub extends Binder implements IPCUnregisterForNotificationsResultCallback {
        /**
         * Both ends must use this same token for the local lookup and descriptor query to line up.
         */
        private static final String DESCRIPTOR = "com.amazon.alexa.datastore.service.client.IPCUnregisterForNotificationsResultCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPCUnregisterForNotificationsResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Finding the local object means caller and callee share a process, so no Proxy or
            // parceling is needed.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPCUnregisterForNotificationsResultCallback) {
                return (IPCUnregisterForNotificationsResultCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPCUnregisterForNotificationsResultCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
