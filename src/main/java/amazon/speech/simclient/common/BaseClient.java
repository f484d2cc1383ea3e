/*
 * Gives subclasses one proxy object for their service's binder interface, and the proxy's
 * behaviour follows the bind state. The constructor builds the connection and the proxy, resolves
 * the intent to an explicit component and binds. On connect, onServiceConnected stores the real
 * interface, replays the void calls queued while the bind was pending, then tells the connection
 * manager's callbacks. The object monitor guards mPendingCalls, mBound and mTornDown. teardown
 * ends the client, and onBindingDied unbinds and binds again while the client is still bound.
 */
package amazon.speech.simclient.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the clients that bind a service by intent. getService() hands out a stand-in for the
 * service interface: while the service is bound it forwards each call; while the bind is still
 * pending, calls without a result wait and run once it connects, and calls with a result throw
 * ReturnValueMethodInvocationException; when no service answers the intent, calls throw
 * RemoteException, so callers take their failure path and the program goes on.
 *
 * @param <T> the service's binder interface
 */
public abstract class BaseClient<T extends IInterface> {
    private static final String TAG = "SPCH-" + BaseClient.class.getSimpleName();

    private final Context mContext;
    private final Intent mBindIntent;
    private final String mPermission;
    private final ServiceConnectionManager mServiceConnectionManager;
    private final BaseClientServiceConnection mServiceConnection;
    private final T mServiceProxy;
    /**
     * Holds void calls made while the bind is pending. It is guarded by this object's monitor and
     * emptied on connect or teardown.
     */
    private final List<Runnable> mPendingCalls = new ArrayList<>();
    /**
     * Volatile because onServiceDisconnected and isRealServiceConnected touch it without taking
     * the lock.
     */
    private volatile T mService;
    /**
     * True while a bind is in place or pending. It is false when no service resolved or the bind
     * was refused, and then proxy calls fail at once.
     */
    private boolean mBound;
    private boolean mTornDown;

    protected BaseClient(Class<T> serviceClass,
                         Context context,
                         Intent bindIntent,
                         String permission,
                         ServiceConnectionManager serviceConnectionManager) {
        mContext = context;
        mBindIntent = bindIntent;
        mPermission = permission;
        mServiceConnectionManager = serviceConnectionManager;
        // Called during the superclass constructor, so the subclass's own fields are not yet set
        // when its createServiceConnection runs. The connection must exist before bind() below
        // uses it.
        mServiceConnection = createServiceConnection();
        mServiceProxy = serviceClass.cast(Proxy.newProxyInstance(serviceClass.getClassLoader(),
                new Class<?>[] {serviceClass}, new ServiceInvocationHandler()));
        bind();
    }

    /**
     * The connection that turns the bound binder into the service interface.
     */
    protected abstract BaseClientServiceConnection createServiceConnection();

    /**
     * True when some service answers the intent and this app holds the permission it needs.
     */
    public static boolean serviceExists(Context context, Intent intent, String permission) {
        return resolve(context, intent, permission) != null;
    }

    private static Intent resolve(Context context, Intent intent, String permission) {
        // Without the permission nothing is bound, so a missing grant looks the same as a missing
        // service.
        if (permission != null
                && context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        // Takes the first match only: if two services answer the action, the one the package
        // manager lists first is bound.
        if (services == null || services.isEmpty() || services.get(0).serviceInfo == null) {
            return null;
        }
        // Copies the intent and pins it to that component, since bindService needs an explicit
        // intent.
        return new Intent(intent).setComponent(new ComponentName(
                services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name));
    }

    private synchronized void bind() {
        Intent explicitIntent = resolve(mContext, mBindIntent, mPermission);
        mBound = explicitIntent != null
                && mServiceConnectionManager.bind(mContext, explicitIntent, mServiceConnection);
        if (!mBound) {
            Log.w(TAG, "No service to bind for " + mBindIntent.getAction());
        }
    }

    /**
     * @throws ServiceUnavailableException after teardown
     */
    protected T getService() {
        // Only the teardown check is locked. The proxy is returned even when nothing is bound, and
        // its calls then fail or wait.
        synchronized (this) {
            if (mTornDown) {
                throw new ServiceUnavailableException("Client was torn down: " + mBindIntent.getAction());
            }
        }
        return mServiceProxy;
    }

    public ServiceConnectionManager getServiceConnectionManager() {
        return mServiceConnectionManager;
    }

    protected boolean isRealServiceConnected() {
        return mService != null;
    }

    /**
     * Unbinds and drops waiting calls; the client cannot be used afterwards.
     */
    public synchronized void teardown() {
        // Set first, so a connect callback that arrives later returns without storing the service.
        mTornDown = true;
        mPendingCalls.clear();
        mService = null;
        // mBound guards the unbind, so a teardown after a refused bind, or a second teardown, does
        // not unbind again.
        if (mBound) {
            mBound = false;
            mServiceConnectionManager.unbind(mContext, mServiceConnection);
        }
    }

    /**
     * Thrown when the client can no longer reach its service.
     */
    public static class ServiceUnavailableException extends RuntimeException {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }

    /**
     * Thrown when a call that returns a value is made before the service has connected.
     */
    public static class ReturnValueMethodInvocationException extends RuntimeException {
        public ReturnValueMethodInvocationException(String message) {
            super(message);
        }
    }

    public abstract class BaseClientServiceConnection implements ServiceConnection {
        protected abstract T convertIBinderToService(IBinder binder);

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            List<Runnable> pendingCalls;
            synchronized (BaseClient.this) {
                if (mTornDown) {
                    return;
                }
                // The service is stored and the queue copied under the lock, so no call can be
                // added after the copy and be lost.
                mService = convertIBinderToService(binder);
                pendingCalls = new ArrayList<>(mPendingCalls);
                mPendingCalls.clear();
            }
            // Queued calls run outside the lock, in the order they were made and before the
            // callbacks are told.
            for (Runnable call : pendingCalls) {
                call.run();
            }
            mServiceConnectionManager.notifyConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // mBound stays true, so later void calls queue again and calls with a result throw
            // until the service reconnects.
            mService = null;
            mServiceConnectionManager.notifyDisconnected();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            synchronized (BaseClient.this) {
                mService = null;
                // Only a client that is still bound rebinds. bind() resolves the intent again and
                // may leave mBound false.
                if (mBound) {
                    mServiceConnectionManager.unbind(mContext, this);
                    bind();
                }
            }
            mServiceConnectionManager.notifyDisconnected();
        }
    }

    private final class ServiceInvocationHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
            // equals, hashCode and toString on the proxy are answered by this handler, not sent to
            // the service.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            T service;
            synchronized (BaseClient.this) {
                service = mService;
                if (service == null) {
                    if (!mBound) {
                        String message = "Service not available: " + mBindIntent.getAction();
                        // A method that declares RemoteException, as IContextServer's do, gets an
                        // exception its callers already catch. Any other method gets the unchecked
                        // exception.
                        if (Arrays.asList(method.getExceptionTypes()).contains(RemoteException.class)) {
                            throw new RemoteException(message);
                        }
                        throw new ServiceUnavailableException(message);
                    }
                    // No result exists before connecting, so only void calls may wait.
                    if (method.getReturnType() != void.class) {
                        throw new ReturnValueMethodInvocationException(
                                method.getName() + " called before the service connected");
                    }
                    mPendingCalls.add(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Reads mService when it runs, not when it was queued. Failures
                                // are only logged because the caller has already returned null.
                                call(mService, method, args);
                            } catch (Throwable t) {
                                Log.e(TAG, "Deferred call " + method.getName() + " failed", t);
                            }
                        }
                    });
                    return null;
                }
            }
            return call(service, method, args);
        }

        private Object call(T service, Method method, Object[] args) throws Throwable {
            try {
                return method.invoke(service, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the caller sees the service's own exception,
                // such as a RemoteException.
                throw e.getCause();
            }
        }
    }
}
