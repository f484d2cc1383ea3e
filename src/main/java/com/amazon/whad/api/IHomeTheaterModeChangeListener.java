/*
 * One-way Binder channel that tells another process whether home theater mode is on. Proxy encodes
 * the boolean as 1 or 0 behind the descriptor token and sends it with FLAG_ONEWAY. Stub.onTransact
 * checks the token, decodes the value and calls the local onHomeTheaterModeChange. The sender does
 * not wait for the handler.
 */
package com.amazon.whad.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface for home theater mode change callbacks.
 */
public interface IHomeTheaterModeChangeListener extends IInterface {

    abstract class Stub extends Binder implements IHomeTheaterModeChangeListener {

        private static final String DESCRIPTOR = "com.amazon.whad.api.IHomeTheaterModeChangeListener";

        static final int TRANSACTION_onHomeTheaterModeChange = android.os.IBinder.FIRST_CALL_TRANSACTION;

        /**
         * A binder from this process registered under DESCRIPTOR is returned directly. Any other
         * binder is wrapped in a Proxy, and null gives null.
         */
        public static IHomeTheaterModeChangeListener asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(IHomeTheaterModeChangeListener.Stub.DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IHomeTheaterModeChangeListener) {
                return (IHomeTheaterModeChangeListener) iInterface;
            }
            return new IHomeTheaterModeChangeListener.Stub.Proxy(binder);
        }

        private static class Proxy implements IHomeTheaterModeChangeListener {

            private IBinder mRemote;

            Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void onHomeTheaterModeChange(final boolean isEnabled) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IHomeTheaterModeChangeListener.Stub.DESCRIPTOR);
                    // Booleans cross the boundary as ints: true becomes 1 and false becomes 0.
                    _data.writeInt(isEnabled ? 1 : 0);
                    // FLAG_ONEWAY with a null reply means transact does not block, and no result
                    // or exception comes back.
                    mRemote.transact(IHomeTheaterModeChangeListener.Stub.TRANSACTION_onHomeTheaterModeChange, _data, null,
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
                case TRANSACTION_onHomeTheaterModeChange: {
                    data.enforceInterface(IHomeTheaterModeChangeListener.Stub.DESCRIPTOR);
                    final boolean isEnabled;
                    // 1 maps to true and 0 to false. Any other nonzero value also maps to true, so
                    // 0 is the only false.
                    isEnabled = data.readInt() != 0;
                    this.onHomeTheaterModeChange(isEnabled);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Codes other than the two above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    void onHomeTheaterModeChange(boolean featureEnabled) throws RemoteException;
}
