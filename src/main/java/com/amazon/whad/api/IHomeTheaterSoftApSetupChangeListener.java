/*
 * One-way Binder channel that reports whether a home theater SoftAP setup feature is available.
 * Proxy writes the descriptor token and the flag as 1 or 0 and sends them with FLAG_ONEWAY.
 * Stub.onTransact verifies the token, turns the int back into a boolean and calls the local
 * onHomeTheaterSoftApSetupChange. No reply is written on either side.
 */
package com.amazon.whad.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface for home theater SoftAP setup change callbacks.
 */
public interface IHomeTheaterSoftApSetupChangeListener extends IInterface {

    abstract class Stub extends Binder implements IHomeTheaterSoftApSetupChangeListener {

        private static final String DESCRIPTOR = "com.amazon.whad.api.IHomeTheaterSoftApSetupChangeListener";

        /**
         * Same value as IBinder.FIRST_CALL_TRANSACTION. Proxy sends it and onTransact matches on
         * it, so both must change together.
         */
        static final int TRANSACTION_onHomeTheaterSoftApSetupChange = android.os.IBinder.FIRST_CALL_TRANSACTION;

        /**
         * A same-process listener found by queryLocalInterface under DESCRIPTOR is returned as is.
         * Other binders get a Proxy, and null gives null.
         */
        public static IHomeTheaterSoftApSetupChangeListener asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(IHomeTheaterSoftApSetupChangeListener.Stub.DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IHomeTheaterSoftApSetupChangeListener) {
                return (IHomeTheaterSoftApSetupChangeListener) iInterface;
            }
            return new IHomeTheaterSoftApSetupChangeListener.Stub.Proxy(binder);
        }

        private static class Proxy implements IHomeTheaterSoftApSetupChangeListener {

            private IBinder mRemote;

            Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void onHomeTheaterSoftApSetupChange(final boolean featureAvailable) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IHomeTheaterSoftApSetupChangeListener.Stub.DESCRIPTOR);
                    // true is sent as 1 and false as 0. The receiver treats any nonzero int as
                    // true.
                    _data.writeInt(featureAvailable ? 1 : 0);
                    // One-way: transact does not wait for the handler, so no reply parcel is
                    // obtained and receiver errors do not come back here.
                    mRemote.transact(IHomeTheaterSoftApSetupChangeListener.Stub.TRANSACTION_onHomeTheaterSoftApSetupChange, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }

        @Override
        public boolean onTransact(final int code, final android.os.Parcel data, final android.os.Parcel reply,
                                  final int flags) throws android.os.RemoteException {
            switch (code) {
                case TRANSACTION_onHomeTheaterSoftApSetupChange: {
                    data.enforceInterface(IHomeTheaterSoftApSetupChangeListener.Stub.DESCRIPTOR);
                    final boolean featureAvailable = data.readInt() != 0;
                    this.onHomeTheaterSoftApSetupChange(featureAvailable);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    // Lets getInterfaceDescriptor on this binder report DESCRIPTOR.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    void onHomeTheaterSoftApSetupChange(boolean featureAvailable) throws RemoteException;
}
