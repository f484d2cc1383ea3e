package amazon.speech.simclient.directive;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.HandlerWrapper;
import amazon.speech.simclient.common.InvocationStatus;
import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

/**
 * Client for the directive server.
 *
 * On construction a Binder is attached to the DirectiveServer as this
 * client's instance token.
 */
public class DirectiveClient extends BaseClient<ISimClientDirectiveServer> {

    private static final String TAG =
            "SPCH-" + DirectiveClient.class.getSimpleName();

    static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.directive.BIND");

    /**
     * Shared handle for this client.
     */
    public static final DirectiveClientHandle HANDLE = new DirectiveClientHandle();



    private final HandlerWrapper mHandler;


    /**
     * Default constructor
     */
    public DirectiveClient(final Context ctx) {
        // The default handler posts to the main looper; the package-private constructor exists so
        // tests can inject a handler and connection manager.
        this(ctx, new HandlerWrapper(new Handler(Looper.getMainLooper())),
                new AsyncServiceConnectionManager());
    }


    /**
     * Constructor with injectable handler and connection manager.
     */
    DirectiveClient(final Context ctx, final HandlerWrapper handler,
            final ServiceConnectionManager manager) {
        super(ISimClientDirectiveServer.class, ctx, BIND_INTENT,
                "amazon.speech.permission.SEND_DATA_TO_ALEXA",
                manager);
        mHandler = handler;

        // A RemoteException here is only logged: construction still succeeds, and later calls
        // report their own failures through InvocationStatus.
        try {
            /**
             * Registers this client instance with the server.
             */
            getService().attachClientInstance(new Binder());
        } catch (final RemoteException e) {
            Log.e(TAG, "RemoteException attachingClientInstance to DirectiveServer", e);
        }
    }

    /**
     * Acknowledges a received directive.
     * Only blocking directives are acknowledged to the server.
     */
    public InvocationStatus acknowledgeDirective(final Directive directive) {
        // The ID is checked even for non-blocking directives, so a directive without an ID yields
        // INVALID_INPUT whether or not it would have been acknowledged.
        if (directive == null || directive.getDirectiveId() == null) {
            Log.e(TAG, "Directive or its ID is null");
            return InvocationStatus.INVALID_INPUT;
        }
        /*
         * If this is a blocking directive, send an acknowledgement to the server.
         * Non-blocking directives are ignored.
         */
        if (directive.getKeys() != null && directive.getKeys().isBlocking()) {
            try {
                getService().acknowledgeDirective(directive.getDirectiveId());
            } catch (final RemoteException e) {
                Log.e(TAG, "RemoteException acknowledging directive", e);
                return InvocationStatus.REMOTE_EXCEPTION;
            }
        } else {
            Log.w(TAG, "This directive is not a blocking directive, ignoring acknowledgement");
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * Sends the directive to the directive server.
     */
    public InvocationStatus routeProxy(final Directive directive) {
        // Only name and namespace are required for routing; the directive ID may be null here,
        // unlike in acknowledgeDirective.
        if (directive == null || directive.getName() == null || directive.getNamespace() == null) {
            Log.e(TAG,"Directive input incorrect");
            return InvocationStatus.INVALID_INPUT;
        }
        try {
            getService().routeProxy(directive);
        } catch (final RemoteException e) {
            Log.e(TAG, "RemoteException proxying directive", e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }


    /**
     * Service specific inputs used when establishing
     * connection to the service.
     */
    @Override
    protected BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            protected ISimClientDirectiveServer convertIBinderToService(IBinder iBinder) {
                // Turns the raw binder from the bound service into the AIDL proxy the base client
                // hands back from getService().
                return ISimClientDirectiveServer.Stub.asInterface(iBinder);
            }
        };
    }
}
