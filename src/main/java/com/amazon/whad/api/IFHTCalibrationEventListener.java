/*
 * Binder interface that sends FHTCalibrationEvent objects one way between processes. Proxy
 * flattens the event into a parcel behind a null marker and fires it with FLAG_ONEWAY, and
 * Stub.onTransact rebuilds it and calls the local onFHTCalibrationEvent. Because the call is
 * one-way, the sender does not wait and does not learn of errors in the receiver.
 */
package com.amazon.whad.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface for FHT calibration event callbacks.
 */
public interface IFHTCalibrationEventListener extends IInterface {

    abstract class Stub extends Binder implements IFHTCalibrationEventListener {

        private static final String DESCRIPTOR = "com.amazon.whad.api.IFHTCalibrationEventListener";

        /**
         * FIRST_CALL_TRANSACTION is the lowest user-defined code. Proxy and onTransact must use
         * the same value.
         */
        static final int TRANSACTION_onFHTCalibrationEvent = android.os.IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Hands back the same-process listener when queryLocalInterface finds one under
         * DESCRIPTOR. Any other binder is wrapped in a Proxy, and null stays null.
         */
        public static IFHTCalibrationEventListener asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(IFHTCalibrationEventListener.Stub.DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IFHTCalibrationEventListener) {
                return (IFHTCalibrationEventListener) iInterface;
            }
            return new IFHTCalibrationEventListener.Stub.Proxy(binder);
        }

        private static class Proxy implements IFHTCalibrationEventListener {

            private IBinder mRemote;

            Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void onFHTCalibrationEvent(final FHTCalibrationEvent event) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IFHTCalibrationEventListener.Stub.DESCRIPTOR);
                    // Writes 1 followed by the event, or only 0 for null. The receiver tests this
                    // marker before calling FHTCalibrationEvent.CREATOR.
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // One-way call: the reply is null and transact returns without waiting for the
                    // handler, so only one parcel is needed.
                    mRemote.transact(IFHTCalibrationEventListener.Stub.TRANSACTION_onFHTCalibrationEvent, _data, null,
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
            FHTCalibrationEvent event;
            switch (code) {
                case TRANSACTION_onFHTCalibrationEvent: {
                    data.enforceInterface(IFHTCalibrationEventListener.Stub.DESCRIPTOR);
                    // Nothing is written to reply, because the sender used FLAG_ONEWAY and reads
                    // no reply.
                    event = data.readInt() != 0 ? FHTCalibrationEvent.CREATOR.createFromParcel(data) : null;
                    this.onFHTCalibrationEvent(event);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Codes not handled above, including unknown ones, go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    void onFHTCalibrationEvent(FHTCalibrationEvent event) throws RemoteException;
}
