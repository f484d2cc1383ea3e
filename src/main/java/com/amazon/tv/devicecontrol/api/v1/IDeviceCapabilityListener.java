/*
 * Binder contract that delivers the device's changed capabilities to a listener, wrapped in an
 * AutoParcelable. It follows the same Stub and Proxy pattern as ICallback: asInterface picks the
 * local stub or a Proxy, the Proxy marshals the call, and onTransact unmarshals and dispatches it.
 * The one argument may be null, and a flag in the Parcel marks that case.
 */
package com.amazon.tv.devicecontrol.api.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Changes of the device capabilities, as a list in an AutoParcelable.
 */
public interface IDeviceCapabilityListener extends IInterface {
    void onCapabilitiesChanged(AutoParcelable result) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceCapabilityListener {
        private static final String DESCRIPTOR = "com.amazon.tv.devicecontrol.api.v1.IDeviceCapabilityListener";
        /**
         * Only one call exists, so it takes the first user transaction code.
         */
        static final int TRANSACTION_onCapabilitiesChanged = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceCapabilityListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDeviceCapabilityListener) {
                return (IDeviceCapabilityListener) iin;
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
                case TRANSACTION_onCapabilitiesChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int tells whether an AutoParcelable follows: nonzero means its
                    // serialized value comes next, and 0 means null was sent. Example: a null
                    // result travels as the token and a single 0.
                    AutoParcelable _arg0 = data.readInt() != 0 ? AutoParcelable.CREATOR.createFromParcel(data) : null;
                    onCapabilitiesChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder, which handles the framework's own transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDeviceCapabilityListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onCapabilitiesChanged(AutoParcelable result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Must mirror the reading in onTransact: flag 1 and then the body, or flag 0
                    // alone.
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Synchronous, as in ICallback: it waits for the listener and rethrows the
                    // listener's recorded exception through readException.
                    mRemote.transact(Stub.TRANSACTION_onCapabilitiesChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
