/*
 * Requests and releases audio focus from the voice service through a bound IExplicitFocusServer
 * obtained via BaseClient. Each call wraps the caller's FocusModificationCallback in an
 * IResultCallback binder whose string answer is mapped to a FocusModificationResult. acquireFocus
 * also sends, by its enum name, the unbind behavior given at construction.
 */
package amazon.speech.simclient.focus;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.IResultCallback;
import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * Acquires and releases the voice service's audio focus on behalf of the app. When the service
 * cannot be reached the callback is told FAIL_INTERNAL_ERROR at once.
 */
public class ExplicitFocusClient extends BaseClient<IExplicitFocusServer> {
    private static final String TAG = "SPCH-" + ExplicitFocusClient.class.getSimpleName();

    static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.focus.BIND");

    /**
     * Fixed for the client's life and sent with every acquire, but not with a release.
     */
    private final UnbindBehavior mUnbindBehavior;

    /**
     * @param unbindBehavior what the service does with focus still held when this client unbinds
     */
    public ExplicitFocusClient(Context context, UnbindBehavior unbindBehavior) {
        this(context, unbindBehavior, new AsyncServiceConnectionManager());
    }

    ExplicitFocusClient(Context context, UnbindBehavior unbindBehavior,
                        ServiceConnectionManager serviceConnectionManager) {
        super(IExplicitFocusServer.class, context, BIND_INTENT, "amazon.speech.permission.SEND_DATA_TO_ALEXA",
                serviceConnectionManager);
        mUnbindBehavior = unbindBehavior;
    }

    public void acquireFocus(String payload, int channel, FocusModificationCallback callback) {
        try {
            // The enum travels as its name string, so the server side must recognise the same
            // constant names.
            getService().acquireFocus(payload, channel, mUnbindBehavior.name(), toBinder(callback));
        } catch (RemoteException e) {
            Log.e(TAG, "Could not acquire focus", e);
            // Reported synchronously on the calling thread; answers from the service come later
            // through the binder built by toBinder.
            callback.onFinished(FocusModificationResult.FAIL_INTERNAL_ERROR);
        }
    }

    public void releaseFocus(String payload, int channel, FocusModificationCallback callback) {
        try {
            getService().releaseFocus(payload, channel, toBinder(callback));
        } catch (RemoteException e) {
            Log.e(TAG, "Could not release focus", e);
            callback.onFinished(FocusModificationResult.FAIL_INTERNAL_ERROR);
        }
    }

    private static IResultCallback toBinder(final FocusModificationCallback callback) {
        return new IResultCallback.Stub() {
            @Override
            public void onResult(String result) {
                // Only the exact string "SUCCESS" counts as success; any other answer, including
                // null, becomes FAIL_INTERNAL_ERROR.
                callback.onFinished(FocusModificationResult.SUCCESS.name().equals(result)
                        ? FocusModificationResult.SUCCESS : FocusModificationResult.FAIL_INTERNAL_ERROR);
            }
        };
    }

    @Override
    protected BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            protected IExplicitFocusServer convertIBinderToService(IBinder binder) {
                // Turns the connected binder into the local server or a Proxy, which BaseClient
                // then hands out through getService.
                return IExplicitFocusServer.Stub.asInterface(binder);
            }
        };
    }
}
