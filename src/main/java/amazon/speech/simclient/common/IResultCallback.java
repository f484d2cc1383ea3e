/*
 * Receiving side of a one-method binder callback: a sender issues the transaction and the Stub
 * subclass's onResult gets the string.
 */
package amazon.speech.simclient.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One-way answer of a service to a client request: the result's name, or the answer's data.
 */
public interface IResultCallback extends IInterface {
    void onResult(String result) throws RemoteException;

    abstract class Stub extends Binder implements IResultCallback {
        private static final String DESCRIPTOR = "amazon.speech.simclient.common.IResultCallback";
        /**
         * The code a sender must use. Any other code falls through to Binder's default handling.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    // Checks the interface token the sender wrote first; the string follows it and
                    // is read back in the same order.
                    data.enforceInterface(DESCRIPTOR);
                    // For a call from another process, this runs on a binder thread, not the main
                    // thread.
                    onResult(data.readString());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
