/*
 * Defines a Binder interface for sending latency metric bundles to a service, with a Stub that
 * unpacks incoming transactions and a Proxy that packs outgoing calls. asInterface hands back the
 * in-process implementation when the binder is local, and otherwise wraps the binder in a Proxy.
 * Both sides share one descriptor token and the same transaction codes. Each bundle travels as an
 * int presence flag (1 or 0) followed by its contents, so the read order in onTransact must match
 * the write order in Proxy. Both calls are one-way, so no reply is written for them.
 */
package amazon.speech.simclient.metrics.upl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The interface that interacts with the UPL Service for recording user perceived latency.
 * <p>
 *     Clients should not use this directly, but should use {@code UplMetricsRecorder} via
 *     {@code UplMetricsRecorder#createRecorder} instead.
 * </p>
 */
public interface IUplMetricEventServer extends IInterface{

    /**
     * Records information from the client for user perceived latency calculation.
     * @param bundle the bundle representing the metric events
     */
    void recordUserPerceivedLatency(Bundle bundle) throws RemoteException;

    /**
     * Records processing time information from the client for user perceived latency calculation.
     * @param bundle the bundle representing the device processing segment processing point
     */
    void recordDeviceProcessingSegment(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements IUplMetricEventServer{

        /**
         * A null binder yields null, and a local object that implements this interface is returned
         * as is, skipping any packing.
         */
        public static IUplMetricEventServer asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && localInterface instanceof IUplMetricEventServer) {
                return (IUplMetricEventServer)localInterface;
            }
            else {
                return new Proxy(iBinder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data , Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the interface query with DESCRIPTOR so a remote caller can confirm
                    // which interface it reached.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_recordUserPerceivedLatency:
                    // Rejects a parcel whose leading token is not DESCRIPTOR, which is the token
                    // the Proxy writes first.
                    data.enforceInterface(DESCRIPTOR);
                    // A flag of 0 means the caller passed null, so no bundle contents follow in
                    // the parcel.
                    Bundle argument0= data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    recordUserPerceivedLatency(argument0);
                    return true;
                case TRANSACTION_recordDeviceProcessingSegment:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle argument1= data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    recordDeviceProcessingSegment(argument1);
                    return true;
                default:
                    // Codes this interface does not define fall through to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IUplMetricEventServer {

            private IBinder mRemote;

            Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void recordUserPerceivedLatency(Bundle bundle) throws RemoteException {
                // Parcels come from a shared pool, so the finally block recycles the parcel even
                // when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    // With a null reply and FLAG_ONEWAY, transact returns without waiting for the
                    // service to run the call.
                    mRemote.transact(TRANSACTION_recordUserPerceivedLatency, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void recordDeviceProcessingSegment(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_recordDeviceProcessingSegment, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }

        private static final String DESCRIPTOR = "amazon.speech.simclient.metrics.upl.IUplMetricEventServer";

        // Call codes
        private static final int INTERFACE_TRANSACTION = IBinder.INTERFACE_TRANSACTION;
        /**
         * Codes start at FIRST_CALL_TRANSACTION and count up (latency is +0, segment is +1), and
         * the Stub and Proxy must agree on them.
         */
        private static final int TRANSACTION_recordUserPerceivedLatency = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_recordDeviceProcessingSegment = IBinder.FIRST_CALL_TRANSACTION + 1;
    }
}
