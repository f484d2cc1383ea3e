/*
 * Sends events to the voice service over a bound IEventServer. sendEvent forwards the metadata and
 * payload to the service obtained from BaseClient, wrapping the caller's callback in an
 * EventCallback binder that maps the service's string answers to result enums. BIND_INTENT and the
 * permission name passed to BaseClient decide which service is bound, and createServiceConnection
 * supplies the conversion from the connected binder to an IEventServer.
 */
package amazon.speech.simclient.event;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * Sends events through the voice service. When the service cannot be reached the callback is
 * told INTERNAL_ERROR at once.
 */
public class EventClient extends BaseClient<IEventServer> {
    private static final String TAG = "SPCH-" + EventClient.class.getSimpleName();

    static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.event.BIND");

    public EventClient(Context context) {
        this(context, new AsyncServiceConnectionManager());
    }

    /**
     * Package-private so a different connection manager can be passed in; the public constructor
     * uses an AsyncServiceConnectionManager.
     */
    EventClient(Context context, ServiceConnectionManager serviceConnectionManager) {
        super(IEventServer.class, context, BIND_INTENT, "amazon.speech.permission.SEND_DATA_TO_ALEXA",
                serviceConnectionManager);
    }

    public void sendEvent(EventMetadata metadata, String payload) {
        sendEvent(metadata, payload, null);
    }

    public void sendEvent(EventMetadata metadata, String payload, EventStatusCallback callback) {
        try {
            // A null callback travels as a null binder, so the service is given nowhere to report
            // the outcome.
            getService().sendEvent(metadata, payload, callback == null ? null : new EventCallback(callback));
        } catch (RemoteException e) {
            Log.e(TAG, "Could not send event " + metadata, e);
            // A failure caught here reaches the callback synchronously on the calling thread,
            // while the service's answers arrive later through EventCallback.
            if (callback != null) {
                callback.onResult(EventResult.INTERNAL_ERROR);
            }
        }
    }

    @Override
    protected BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            protected IEventServer convertIBinderToService(IBinder binder) {
                return IEventServer.Stub.asInterface(binder);
            }
        };
    }

    /**
     * Hands the service's answer to the caller's callback: as an AVSEventResult to an extensible
     * callback that asks for one, otherwise as an EventResult (unknown names count as
     * INTERNAL_ERROR).
     */
    private static class EventCallback extends IEventCallback.Stub {
        private final EventStatusCallback mCallback;

        EventCallback(EventStatusCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onResult(String result, String selectedAlternative) {
            // selectedAlternative is not used; only the result name is mapped.
            if (wantsAvsResult()) {
                AVSEventResult avsResult;
                try {
                    // The name must match a constant exactly; for example "BOGUS" or null becomes
                    // INTERNAL_ERROR instead of throwing back into the service's call.
                    avsResult = AVSEventResult.valueOf(result);
                } catch (IllegalArgumentException | NullPointerException e) {
                    avsResult = AVSEventResult.INTERNAL_ERROR;
                }
                ((ExtensibleEventStatusCallback) mCallback).onResult(avsResult);
                return;
            }
            EventResult eventResult;
            try {
                eventResult = EventResult.valueOf(result);
            } catch (IllegalArgumentException | NullPointerException e) {
                eventResult = EventResult.INTERNAL_ERROR;
            }
            mCallback.onResult(eventResult);
        }

        @Override
        public void onResultSuccessNoContent() {
            if (wantsAvsResult()) {
                ExtensibleEventStatusCallback callback = (ExtensibleEventStatusCallback) mCallback;
                // SUCCESS_NO_CONTENT goes only to callbacks that opt into AVS results and also ask
                // to tell it apart from success; a plain callback hears SUCCESS.
                callback.onResult(callback.differentiateSuccessNoContentFromSuccess()
                        ? AVSEventResult.SUCCESS_NO_CONTENT : AVSEventResult.SUCCESS);
            } else {
                mCallback.onResult(EventResult.SUCCESS);
            }
        }

        private boolean wantsAvsResult() {
            // Both checks are needed: an extensible callback that does not opt in is treated like
            // a plain EventStatusCallback.
            return mCallback instanceof ExtensibleEventStatusCallback
                    && ((ExtensibleEventStatusCallback) mCallback).optAVSEventResult();
        }
    }
}
