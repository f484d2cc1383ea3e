/*
 * One-way Binder channel that reports a named health factor and its int value. Proxy writes the
 * name and then the value and sends them with FLAG_ONEWAY. Stub.onTransact reads them back in the
 * same order and calls the local onHTTHealthStatusChanged. The sender neither waits for the
 * receiver nor sees its failures.
 */
package com.amazon.whad.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHealthFactorObserver extends IInterface {

    abstract class Stub extends Binder implements IHealthFactorObserver {

        private static final String DESCRIPTOR = "com.amazon.whad.api.IHealthFactorObserver";

        /**
         * Equal to IBinder.FIRST_CALL_TRANSACTION. Sender and receiver must share this value.
         */
        static final int TRANSACTION_onHTTHealthStatusChanged = 1;

        /**
         * A same-process object registered under DESCRIPTOR is returned as is. Any other binder is
         * wrapped in a Proxy, and null gives null.
         */
        public static IHealthFactorObserver asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(IHealthFactorObserver.Stub.DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IHealthFactorObserver) {
                return (IHealthFactorObserver) iInterface;
            }
            return new IHealthFactorObserver.Stub.Proxy(binder);
        }

        @Override
        public boolean onTransact(final int code, final android.os.Parcel data, final android.os.Parcel reply,
                                  final int flags) throws android.os.RemoteException {
            switch (code) {
                case TRANSACTION_onHTTHealthStatusChanged: {
                    data.enforceInterface(IHealthFactorObserver.Stub.DESCRIPTOR);
                    // Java evaluates arguments left to right, so readString runs before readInt,
                    // matching the order Proxy writes them. Swapping the reads would misparse the
                    // parcel.
                    this.onHTTHealthStatusChanged(data.readString(), data.readInt());
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHealthFactorObserver {

            private IBinder mRemote;

            Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onHTTHealthStatusChanged(final String factorName, final int factorValue)
                    throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IHealthFactorObserver.Stub.DESCRIPTOR);
                    _data.writeString(factorName);
                    _data.writeInt(factorValue);
                    // FLAG_ONEWAY with a null reply: transact returns without waiting for the
                    // handler, and onTransact writes nothing back.
                    mRemote
                            .transact(IHealthFactorObserver.Stub.TRANSACTION_onHTTHealthStatusChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    void onHTTHealthStatusChanged(final String factorName, final int factorValue) throws RemoteException;
}
