/*
 * Provides the client side of the focus server's Binder contract. Stub.asInterface yields a local
 * implementation or a Proxy that writes each call's arguments into a parcel and sends it one-way.
 * Acquire and release both carry the payload, channel and callback binder, and acquire also
 * carries the unbind behavior name. The service answers through the IResultCallback rather than a
 * reply parcel.
 */
package amazon.speech.simclient.focus;

import amazon.speech.simclient.common.IResultCallback;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The voice service's focus server, bound by ExplicitFocusClient. Calls are one-way; answers come
 * back through the callback.
 */
public interface IExplicitFocusServer extends IInterface {
    /** Acquires focus on the channel for the payload's content. */
    void acquireFocus(String payload, int channel, String unbindBehavior, IResultCallback callback) throws RemoteException;

    /** Releases focus on the channel. */
    void releaseFocus(String payload, int channel, IResultCallback callback) throws RemoteException;

    final class Stub {
        private static final String DESCRIPTOR = "amazon.speech.simclient.focus.IExplicitFocusServer";
        /**
         * The two codes follow FIRST_CALL_TRANSACTION in declaration order; the serving side has
         * to use the same values to tell acquire from release.
         */
        static final int TRANSACTION_acquireFocus = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_releaseFocus = IBinder.FIRST_CALL_TRANSACTION + 1;

        private Stub() {
        }

        public static IExplicitFocusServer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the local object is returned, which skips parceling.
            return local instanceof IExplicitFocusServer ? (IExplicitFocusServer) local : new Proxy(binder);
        }

        private static class Proxy implements IExplicitFocusServer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void acquireFocus(String payload, int channel, String unbindBehavior, IResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments are written in the order payload, channel, unbind behavior,
                    // callback, and the receiver must read them in that order.
                    data.writeString(payload);
                    data.writeInt(channel);
                    data.writeString(unbindBehavior);
                    // A null callback is sent as a null binder, which leaves the service no way to
                    // answer.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    mRemote.transact(TRANSACTION_acquireFocus, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void releaseFocus(String payload, int channel, IResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(payload);
                    data.writeInt(channel);
                    // Release writes no unbind behavior, so after the channel its parcel layout
                    // differs from acquire's.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    mRemote.transact(TRANSACTION_releaseFocus, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
