/*
 * Carries one callback call, an error string, across processes. The sender's Proxy writes the
 * interface token and the string, then blocks in transact. The receiving Stub checks the token,
 * reads the string, calls onError and writes an empty reply. Callers in the same process get the
 * implementer directly from asInterface.
 */
package com.amazon.tv.devicecontrol.api.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Progress of an IR learning session; errors of the session are reported through it.
 */
public interface IIrLearningCallback extends IInterface {
    void onError(String error) throws RemoteException;

    abstract class Stub extends Binder implements IIrLearningCallback {
        private static final String DESCRIPTOR = "com.amazon.tv.devicecontrol.api.v1.IIrLearningCallback";
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process yields the local implementer and any other one a Proxy; null
         * yields null.
         */
        public static IIrLearningCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IIrLearningCallback) {
                return (IIrLearningCallback) iin;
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
                case TRANSACTION_onError: {
                    // Throws SecurityException when the token the proxy wrote does not match this
                    // descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    onError(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IIrLearningCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onError(String error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null error is written as a null string and arrives as null.
                    data.writeString(error);
                    mRemote.transact(Stub.TRANSACTION_onError, data, reply, 0);
                    // Rethrows here any exception the receiver recorded in the reply.
                    reply.readException();
                } finally {
                    // Recycled in finally so the parcels are returned even when the call fails.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
