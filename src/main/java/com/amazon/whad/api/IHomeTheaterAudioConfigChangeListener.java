/*
 * One-way Binder channel that delivers a home theater audio config as a plain int. Proxy writes
 * the descriptor token and the int and sends them with FLAG_ONEWAY. Stub.onTransact checks the
 * token, reads the int and calls the local onHomeTheaterAudioConfigChange. The int passes through
 * unchanged, with no range check on either side.
 */
package com.amazon.whad.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface for home theater audio config change callbacks.
 */
public interface IHomeTheaterAudioConfigChangeListener extends IInterface {

    abstract class Stub extends Binder implements IHomeTheaterAudioConfigChangeListener {

        private static final String DESCRIPTOR = "com.amazon.whad.api.IHomeTheaterAudioConfigChangeListener";

        /**
         * Shared by Proxy and onTransact. Its value is IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onHomeTheaterAudioConfigChange = android.os.IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Returns the local listener when the binder is in this process and registered under
         * DESCRIPTOR, otherwise a Proxy. A null binder returns null.
         */
        public static IHomeTheaterAudioConfigChangeListener asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(IHomeTheaterAudioConfigChangeListener.Stub.DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IHomeTheaterAudioConfigChangeListener) {
                return (IHomeTheaterAudioConfigChangeListener) iInterface;
            }
            return new IHomeTheaterAudioConfigChangeListener.Stub.Proxy(binder);
        }

        private static class Proxy implements IHomeTheaterAudioConfigChangeListener {

            private IBinder mRemote;

            Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void onHomeTheaterAudioConfigChange(final int audioConfig) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    // The token comes first so that enforceInterface on the receiver can reject,
                    // with SecurityException, a parcel meant for another interface.
                    _data.writeInterfaceToken(IHomeTheaterAudioConfigChangeListener.Stub.DESCRIPTOR);
                    _data.writeInt(audioConfig);
                    // No reply parcel is allocated, because the one-way call returns without
                    // waiting for the handler and gets nothing back.
                    mRemote.transact(IHomeTheaterAudioConfigChangeListener.Stub.TRANSACTION_onHomeTheaterAudioConfigChange, _data, null,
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
            int audioConfig;
            switch (code) {
                case TRANSACTION_onHomeTheaterAudioConfigChange: {
                    data.enforceInterface(IHomeTheaterAudioConfigChangeListener.Stub.DESCRIPTOR);
                    audioConfig = data.readInt();
                    this.onHomeTheaterAudioConfigChange(audioConfig);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default onTransact.
            return super.onTransact(code, data, reply, flags);
        }
    }

    void onHomeTheaterAudioConfigChange(int audioConfig) throws RemoteException;
}
