/*
 * Defines a Binder interface with two calls, each returning a String: the CV mode and a tracking
 * UUID. On the client side, asInterface hands out either the in-process object or a Proxy. Each
 * Proxy call writes the interface token into a Parcel, transacts with a numbered code and reads
 * back an exception status followed by the string. On the service side, Stub.onTransact checks the
 * token, runs the matching method and writes no-exception followed by the string. Both sides rely
 * on the same descriptor and transaction codes.
 */
package com.amazon.knight.ecs.cv;

import android.os.IBinder;

public interface ICVMode extends android.os.IInterface {
    String getCVMode() throws android.os.RemoteException;
    String getTrackingUUID() throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ICVMode {
        /**
         * The Proxy writes this as the interface token and onTransact checks it with
         * enforceInterface, so a caller using a different descriptor is rejected.
         */
        private static final String DESCRIPTOR = "com.amazon.knight.ecs.cv.ICVMode";

        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION: getCVMode is +0 and getTrackingUUID
         * is +1. Proxy and onTransact both use these constants.
         */
        private static final int TRANSACTION_getCVMode = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_getTrackingUUID = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Cast an IBinder object into an ICVMode interface,
         * generating a proxy if needed.
         */
        public static ICVMode asInterface(android.os.IBinder obj) {
            // A null binder yields a null interface rather than a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface returns the
            // implementation itself, so calls skip marshalling. Otherwise a Proxy wraps the remote
            // binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICVMode))) {
                return ((ICVMode) iin);
            }
            return new ICVMode.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICVMode {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }


            @Override
            public String getCVMode() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                // The finally block returns both parcels to the pool even when transact or
                // readException throws.
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCVMode, _data, _reply, 0);
                    // readException rethrows any exception the service reported before the string
                    // is read. This matches onTransact writing writeNoException ahead of the
                    // result.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getTrackingUUID() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTrackingUUID, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
            // Answers the standard interface query with the descriptor so callers can learn which
            // interface this binder implements.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_getCVMode: {
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getCVMode();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getTrackingUUID: {
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getTrackingUUID();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            default: {
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
            }
        }
    }
}
