/*
 * Defines a Binder interface that carries an event's outcome across processes, with a Stub on the
 * receiving side and a Proxy on the calling side. The Proxy writes the interface descriptor and
 * the arguments into a Parcel, then sends a one-way transaction whose code names the method. The
 * Stub's onTransact checks the descriptor, reads the arguments back in the same order and calls
 * the matching abstract method. asInterface returns the local object when the caller and the
 * implementation share a process, and otherwise wraps the binder in a Proxy.
 */
package amazon.speech.simclient.event;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for delivering an event's result to its callback object.
 */
public interface IEventCallback extends IInterface {
    void onResult(String result, String selectedAlternative) throws RemoteException;
    void onResultSuccessNoContent() throws RemoteException;

    abstract class Stub extends Binder implements IEventCallback {
        private static final String DESCRIPTOR = "amazon.speech.simclient.event.IEventCallback";
        /**
         * The Proxy and onTransact must agree on these codes, because the code alone selects which
         * method runs.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onResultSuccessNoContent = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, Stub.DESCRIPTOR);
        }

        public static IEventCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder in the same process returns the Stub itself, so calls skip parceling; a
            // remote binder returns null here and gets a Proxy instead.
            IInterface localInterface = obj.queryLocalInterface(Stub.DESCRIPTOR);
            if (localInterface != null && localInterface instanceof IEventCallback) {
                return (IEventCallback) localInterface;
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only user transaction codes carry an interface token, so system codes such as
            // INTERFACE_TRANSACTION are answered without this check; enforceInterface throws
            // SecurityException on a mismatched token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(Stub.DESCRIPTOR);
            }
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onResult:
                // The strings are read in the order the Proxy wrote them: result first, then
                // selectedAlternative.
                String result = data.readString();
                String selectedAlternative = data.readString();
                this.onResult(result, selectedAlternative);
                return true;
            case TRANSACTION_onResultSuccessNoContent:
                this.onResultSuccessNoContent();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IEventCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(String result, String selectedAlternative) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(result);
                    data.writeString(selectedAlternative);
                    // FLAG_ONEWAY returns without waiting for the remote side, so no reply Parcel
                    // is passed.
                    mRemote.transact(Stub.TRANSACTION_onResult, data, null, FLAG_ONEWAY);
                } finally {
                    // The Parcel is recycled even when transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onResultSuccessNoContent() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onResultSuccessNoContent, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
