/*
 * Defines the Binder contract between a directive client and the voice service. Stub turns
 * incoming transactions into calls on a service implementation, and its private Proxy turns a
 * client's calls into parcels sent to a remote binder. Both sides must agree on the descriptor,
 * the transaction codes and the order in which each argument is written and read. Every proxy call
 * is sent with FLAG_ONEWAY and no reply parcel, so the caller does not wait, and no result or
 * remote exception comes back.
 */
package amazon.speech.simclient.directive;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The voice service's directive server, bound by DirectiveClient. All calls are one-way.
 */
public interface ISimClientDirectiveServer extends IInterface {
    /** Registers a client instance, known by its binder token. */
    void attachClientInstance(IBinder clientToken) throws RemoteException;

    /** Releases the service from waiting on a blocking directive. */
    void acknowledgeDirective(String directiveId) throws RemoteException;

    /** Hands a directive to the service to route it as if it came from the cloud. */
    void routeProxy(Directive directive) throws RemoteException;

    abstract class Stub extends Binder implements ISimClientDirectiveServer {
        /**
         * Written first into every request and checked by enforceInterface on arrival, so a parcel
         * meant for another interface is refused; asInterface also uses it to find a local
         * implementation.
         */
        private static final String DESCRIPTOR = "amazon.speech.simclient.directive.ISimClientDirectiveServer";
        /**
         * Proxy and onTransact both use these constants, so a caller and a server understand each
         * other only while their values agree.
         */
        static final int TRANSACTION_attachClientInstance = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_acknowledgeDirective = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_routeProxy = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it,
            // which is how asInterface skips parceling inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISimClientDirectiveServer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the service's own process the binder is the Stub itself and is returned directly;
            // any other binder gets a Proxy that parcels each call.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISimClientDirectiveServer) {
                return (ISimClientDirectiveServer) local;
            }
            return new Proxy(binder);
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
                case TRANSACTION_attachClientInstance:
                    // Nothing is written to reply here or in the two cases below, because Proxy
                    // sends these calls one-way with no reply parcel.
                    data.enforceInterface(DESCRIPTOR);
                    attachClientInstance(data.readStrongBinder());
                    return true;
                case TRANSACTION_acknowledgeDirective:
                    data.enforceInterface(DESCRIPTOR);
                    acknowledgeDirective(data.readString());
                    return true;
                case TRANSACTION_routeProxy:
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is the null marker Proxy.routeProxy writes: 0 means null,
                    // and any other value means a Directive follows in the parcel.
                    routeProxy(data.readInt() != 0 ? Directive.CREATOR.createFromParcel(data) : null);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISimClientDirectiveServer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void attachClientInstance(IBinder clientToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(clientToken);
                    // FLAG_ONEWAY returns once the parcel is queued, so the service may not have
                    // attached the client yet when this method returns.
                    mRemote.transact(TRANSACTION_attachClientInstance, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void acknowledgeDirective(String directiveId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(directiveId);
                    mRemote.transact(TRANSACTION_acknowledgeDirective, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void routeProxy(Directive directive) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The 1 or 0 marker lets the stub tell a null directive from one written by
                    // writeToParcel.
                    if (directive != null) {
                        data.writeInt(1);
                        directive.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_routeProxy, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
