package com.amazon.alexa.timeoutclient;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;

import com.amazon.alexa.timeoutclient.dismissible.Dismissible;
import com.amazon.alexa.timeoutclient.dismissible.DismissibleActivity;
import com.amazon.alexa.timeoutclient.servicemanagers.ECServiceConnectionManager;
import com.amazon.alexa.timeoutclient.servicemanagers.ServiceConnectionManager;
import com.amazon.alexa.timeoutclient.servicemanagers.TimeoutServiceConnectionManager;
import com.amazon.alexa.timeoutclient.serviceresolver.PermissionBasedServiceResolver;
import com.amazon.alexa.timeoutclient.utils.ClientLifecycleObserver;
import com.amazon.alexa.timeoutclient.utils.HomeTaskValidator;
import com.amazon.alexa.timeoutclient.utils.SystemClockWrapper;
import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.knight.ecs.TimeoutPolicy;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * TimeoutManagerClient class that represents a connection to a TimeoutManager Service. The client is not
 * just token-based - it will handle the timeout contract of exiting the app, at timeout, for the client.
 * </p>
 *
 * <p>
 * If the service is not found, the TimeoutManagerClient will fail gracefully and ignore any client calls as long as
 * the client does not crash due to the missing service.
 * </p>
 */
public class TimeoutManagerClient implements ServiceConnection {
    /**
     * The tag is written out in full because "TimeoutManagerClient" already fits Android's tag
     * length limit.
     */
    private static final String TAG = "TimeoutManagerClient";
    /**
     * Resets with the same reason that arrive less than this far apart are dropped. Different
     * reasons are never throttled.
     */
    private static final long MINIMUM_RESET_LENGTH_MS = TimeUnit.SECONDS.toMillis(1);
    static final long RETRY_BIND_DELAY_MS = TimeUnit.SECONDS.toMillis(10);

    private static final ComponentName ECS_SERVICE_COMPONENT =
            new ComponentName("com.amazon.knight.ecs", "com.amazon.knight.ecs.ECService");

    private ServiceConnectionManager mServiceManager;
    /**
     * This is set only after a binder has been handed to a service manager. It makes
     * onServiceDisconnected rebind and onDestroy unbind.
     */
    private boolean mBoundSuccessfully = false;
    /**
     * The context is held weakly so this client does not keep an activity alive. Every use must
     * allow for get() returning null.
     */
    private WeakReference<Context> mContext;
    private long mLastResetTimeMs = 0L;
    private TimeoutResetReason mLastResetReason;
    // Service name for the package-provided timeout binding service.
    private final ComponentName mTimeoutServiceComponent;

    /**
     * This counts scheduled rebinds since the last successful bind. Binding again resets it to 0.
     */
    private int mRetryBindAttempts = 0;
    private RebindTimer mRebindTimer = new RebindTimer();
    private Handler mHandler;
    private TimeoutPolicy mCurrentPolicy;
    private SystemClockWrapper mSystemClockWrapper;
    private PermissionBasedServiceResolver mServiceResolver;
    private Dismissible mDismissible;
    private ClientLifecycleObserver mLifecycleObserver;
    private Application mObserverApplication;

    /**
     * Create a timeout manager client that will bind to a Timeout Manager Service. Call {@link #onDestroy()} to unbind
     * the service.
     *
     * @param context the {@link Context} to bind to, which should generally be an {@link Activity}
     * @param initialTimeoutPolicy the {@link TimeoutPolicy} to use for the activity to which this is bound
     * @param packageName the name of the package containing the timeout service for this client
     * @param dismissible dismissible class to be called if timeout occurs
     */
    private TimeoutManagerClient(Context context, TimeoutPolicy initialTimeoutPolicy, String packageName,
            Dismissible dismissible) {
        mContext = new WeakReference<>(context);
        setCurrentPolicy(initialTimeoutPolicy);
        // Without an explicit package name, the timeout service is looked up in the context's own package.
        if (packageName == null || "".equals(packageName)) {
            packageName = context.getPackageName();
        }
        mTimeoutServiceComponent = new ComponentName(packageName,
                "com.amazon.alexa.timeoutmanager.TimeoutService");
        mDismissible = dismissible;
        mSystemClockWrapper = new SystemClockWrapper();
        // The Handler is tied to the constructing thread's Looper, so that thread must have one
        // and rebind retries run on it.
        mHandler = new Handler();

        mServiceResolver = new PermissionBasedServiceResolver(
                "amazon.alexa.timeout.TIMEOUT_SERVICE", mContext,
                mTimeoutServiceComponent);
        // Until a service binds, calls to the client will be a no-op.
        bindService();
    }

    /**
     * Constructs a TimeoutManagerClient from an Activity
     */
    public TimeoutManagerClient(Activity activity, TimeoutPolicy initialTimeoutPolicy, String packageName) {
        this(activity, initialTimeoutPolicy, packageName, new DismissibleActivity(activity));
    }

    /**
     * Create a TimeoutManagerClient from the activity using the activity's package name and Timeout Policy default
     * options.
     */
    public TimeoutManagerClient(Activity activity) {
        this(activity, null, null);
    }

    /**
     * Call to timeout the client associated with this service, if it is bound.
     */
    public void timeout() {
        if (mServiceManager == null) {
            // With no service bound, the policy is only replaced with TimeoutPolicy(0, 0). That
            // policy is the one handed to the service manager created on a later connection.
            mCurrentPolicy = new TimeoutPolicy(0, 0);
            return;
        }
        mServiceManager.timeout();
    }

    /**
     * Set the timeout policy for the client associated with this service, if it is bound.
     *
     * @param timeoutPolicy The timeout policy to enforce.
     */
    public void setTimeout(TimeoutPolicy timeoutPolicy) {
        Log.i(TAG, "setTimeout " + timeoutPolicy);
        // The policy is stored before the bound check, so a later connection picks up the most
        // recent policy.
        setCurrentPolicy(timeoutPolicy);
        if (mServiceManager == null) {
            return;
        }
        mServiceManager.setTimeout(mCurrentPolicy);
    }

    /**
     * Clear pending timeout
     */
    public void clearTimeout() {
        Log.d(TAG, "clearTimeout ");
        mCurrentPolicy = TimeoutPolicy.DEFAULT;
        if (mServiceManager == null) {
            return;
        }
        mServiceManager.clearTimeout();
    }

    public synchronized void reset(TimeoutResetReason reason) {
        if (mServiceManager == null) {
            return;
        }

        // Elapsed realtime is monotonic, so changes to the wall clock cannot cause a reset to be
        // skipped or repeated.
        final long currentTimeMillis = mSystemClockWrapper.elapsedRealtime();

        if (ignoreReset(reason, currentTimeMillis)) {
            // Don't reset - ignore the reset unless it's the first reset with the given reason
            // or at least MINIMUM_RESET_LENGTH_MS have passed since the last reset.
            return;
        }
        // Only resets that are passed on update the throttle state. Dropped resets never extend
        // the window.
        mLastResetTimeMs = currentTimeMillis;
        mLastResetReason = reason;

        mServiceManager.reset(reason, mContext.get());
    }

    /**
     * Convenience method to accept any keycode event that might reset the timeout (i.e. volume keys) and automatically
     * reset the timeout.
     *
     * @param keyEvent the key event to classify and act on
     */
    public void reset(KeyEvent keyEvent) {
        TimeoutResetReason reason = TimeoutResetReason.KEYCODE_INTERACTION;
        // Volume and search keys are reported as GENERAL, and every other key as
        // KEYCODE_INTERACTION, so the two are throttled separately.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN ||
                keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ||
                keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            reason = TimeoutResetReason.GENERAL;
        }

        reset(reason);
    }

    /**
     * Given the reason for the reset and the time of the reset, returns if this reset should be ignored or not. Will
     * ignore resets if they're of the same reason and happen within MINIMUM_RESET_LENGTH_MS from the last reset.
     *
     * @param reason the reason for reset
     * @param currentTimeMillis current time as milliseconds
     * @return true if the reset should be ignored, false otherwise
     */
    boolean ignoreReset(TimeoutResetReason reason, long currentTimeMillis) {
        if (mLastResetReason == null) {
            // Do not ignore if this is the first reset
            return false;
        }
        // Example: a reset at 5000 ms followed by the same reason at 5999 ms is ignored, while one
        // at 6000 ms passes.
        return mLastResetReason == reason && currentTimeMillis - mLastResetTimeMs < MINIMUM_RESET_LENGTH_MS;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Log.i(TAG, "onServiceConnected()");
        // On a reconnect, the existing manager and its state are reused and just given the new
        // binder.
        if (mServiceManager != null) {
            bindServiceToServiceManager(binder);
            return;
        }

        if (ECS_SERVICE_COMPONENT.equals(name)) {
            Log.d(TAG, "Connected to ECService");
            mServiceManager = new ECServiceConnectionManager(mCurrentPolicy);
        }

        // The class-name match also accepts the TimeoutService class hosted under a different
        // package.
        if (mTimeoutServiceComponent.equals(name)
                || PermissionBasedServiceResolver.TIMEOUT_SERVICE_APP_COMPONENT.equals(name)
                || mTimeoutServiceComponent.getClassName().equals(name.getClassName())) {
            Log.d(TAG, "Connected to TimeoutService");
            mServiceManager = new TimeoutServiceConnectionManager(mDismissible, mCurrentPolicy);
        }

        // If the name matched neither check, mServiceManager stays null and this call only logs.
        bindServiceToServiceManager(binder);
    }

    private void bindServiceToServiceManager(IBinder binder) {
        if (mServiceManager == null) {
            Log.wtf(TAG, "The service manager is null and cannot be bound.");
            return;
        }
        mServiceManager.bindToService(binder);
        mBoundSuccessfully = true;
        mRetryBindAttempts = 0;
        mHandler.removeCallbacks(mRebindTimer);
        // The lifecycle observer is registered again on every bind, including reconnects.
        registerLifecycleObserver(mContext.get());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i(TAG, "onServiceDisconnected()");
        if (mServiceManager != null) {
            mServiceManager.unbindService();
        }

        // After a successful bind, losing the service triggers a fresh attempt through the full
        // fallback chain.
        if (mBoundSuccessfully) {
            bindService();
        }
    }

    /**
     * If the service was successfully bound, unbinds the service so that associated references are released.
     */
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");

        if (mServiceManager != null) {
            mServiceManager.onDestroy();
            mServiceManager = null;
        }
        if (mBoundSuccessfully) {
            mBoundSuccessfully = false;

            Context context = mContext.get();
            if (null != context) {
                // Unbinding needs the same ServiceConnection instance that was passed to
                // bindService.
                context.unbindService(this);
                mContext = null;
            }
        }

        // Removing any pending rebind here stops a retry from binding again after destruction.
        mHandler.removeCallbacks(mRebindTimer);
        unregisterLifecycleObserver();

    }

    /**
     * Attempts to bind to a timeout service, in the following preference:
     * <ol>
     * <li>First, try to resolve to a service that requires the amazon.alexa.timeout.TIMEOUT_SERVICE permission</li>
     * <li>If not, attempt to bind to a named, private timeout service inside the same package.</li>
     * <li>If not, attempt to bind to the Timeout Service application, which also provides this service.</li>
     * <li>If not, attempt to bind to the ECService.</li>
     * </ol>
     * If every attempt fails, a later rebind is scheduled a limited number of times.
     *
     * @return true if we bound successfully, false otherwise.
     */
    synchronized boolean bindService() {
        Log.i(TAG, "Bind to timeout services");
        Context context = mContext.get();

        if (context == null) {
            Log.wtf(TAG, "Null context, not able to attempt binding.");
            return false;
        }

        boolean connected = false;

        // First, check if there is a service that implements the timeout service permission we can bind to.
        if (!(mServiceResolver.connect(mServiceResolver.scanAndResolveTimeoutService(), this) == null)) {
            connected = true;
        }

        // Attempt to bind to a clean-named, package-based timeout service.
        Intent tmInHostService = new Intent().setComponent(mTimeoutServiceComponent);
        if (!connected && serviceExists(tmInHostService, context)) {
            Log.d(TAG, "Unable to find TimeoutService through Permission Resolver. Falling back to default flow");
            Log.d(TAG, "Trying to bind to in-package / custom TimeoutService.");
            connected = context.bindService(tmInHostService, this, Context.BIND_AUTO_CREATE);
        }
        // Next, try the Timeout Service application if it is on this device.
        Intent tmInTMApplicationService = tmInHostService.setComponent(
            PermissionBasedServiceResolver.TIMEOUT_SERVICE_APP_COMPONENT);
        if (!connected && serviceExists(tmInTMApplicationService, context)) {
            Log.d(TAG, "Previous bind attempt failed, trying Timeout Application.");
            connected = context.bindService(tmInTMApplicationService, this,
                Context.BIND_AUTO_CREATE);
        }

        Intent ecsService = tmInTMApplicationService.setComponent(ECS_SERVICE_COMPONENT);
        if (!connected && serviceExists(ecsService, context)) {
            Log.d(TAG, "Previous bind attempt failed, trying ECService");
            connected = context.bindService(ecsService, this, Context.BIND_AUTO_CREATE);
        }

        // Each failed pass schedules at most one delayed retry, so bindService runs at most four
        // times in a row.
        if (!connected) {
            if (handleRebindRequest(mRetryBindAttempts)) {
                Log.w(TAG, "bindService() Failed to bind to a timeout service, retrying.");
                mRetryBindAttempts++;
            } else {
                Log.e(TAG, "bindService() Failed to bind multiple times, abandoning efforts.");
            }
        }
        return connected;
    }

    private static boolean serviceExists(Intent intent, Context context) {
        // A service is tried only if the package manager resolves the intent, which avoids bind
        // calls for components that are absent.
        return context.getPackageManager().queryIntentServices(intent, 0).size() > 0;
    }

    /**
     * Handles a request to rebind to a timeout service.
     *
     * @param retryCount the number of previous retries.
     * @return true if the rebind request was scheduled, false otherwise
     */
    boolean handleRebindRequest(int retryCount) {
        if (mHandler == null) {
            return false;
        }
        // Example: with retryCount at 0, 1 and 2 a retry is scheduled 10 s later each time, and at
        // 3 nothing is scheduled.
        if (retryCount >= 3) {
            return false;
        }
        // Removing the pending timer first keeps at most one rebind queued.
        mHandler.removeCallbacks(mRebindTimer);
        mHandler.postDelayed(mRebindTimer, RETRY_BIND_DELAY_MS);
        return true;
    }

    /**
     * Registers a lifecycle observer for the connected timeout service on this activity's application.
     *
     * @param context the context of this activity
     */
    public void registerLifecycleObserver(Context context) {
        // Only TimeoutServiceConnectionManager gets lifecycle callbacks. An ECService connection
        // returns here.
        if (!(mServiceManager instanceof TimeoutServiceConnectionManager)) {
            return;
        }

        ClientLifecycleObserver clientLifecycleObserver =
                new ClientLifecycleObserver((TimeoutServiceConnectionManager) mServiceManager);
        Activity activity;
        try {
            // A context that is not an Activity throws on this cast and is logged here, not
            // propagated.
            activity = (Activity) context;
        } catch (ClassCastException e) {
            Log.e(TAG, "Failed to get activity from context", e);
            return;
        }
        if (activity == null) {
            Log.e(TAG, "Cannot get client app from null activity.");
            return;
        }
        Application application = activity.getApplication();
        if (application == null) {
            Log.e(TAG, "Cannot register lifecycle callbacks on a null application.");
            return;
        }
        unregisterLifecycleObserver();
        application.registerActivityLifecycleCallbacks(clientLifecycleObserver);
        mLifecycleObserver = clientLifecycleObserver;
        mObserverApplication = application;
    }

    private void unregisterLifecycleObserver() {
        if (mObserverApplication != null && mLifecycleObserver != null) {
            mObserverApplication.unregisterActivityLifecycleCallbacks(mLifecycleObserver);
        }
        mObserverApplication = null;
        mLifecycleObserver = null;
    }

    /**
     * Wrapper to rebind to a timeout service at a later date.
     */
    class RebindTimer implements Runnable {
        @Override
        public void run() {
            // This locks the client so a retry cannot run bindService at the same time as a reset
            // or another bind.
            synchronized (TimeoutManagerClient.this) {
                Log.i(TAG, "Reattempting to bind to a timeout service.");
                bindService();
            }
        }
    }

    void setCurrentPolicy(TimeoutPolicy policy) {
        // A null policy becomes TimeoutPolicy.DEFAULT, so mCurrentPolicy is never null after this
        // call.
        if (policy == null) {
            Log.i(TAG, "Timeout policies can't be set to null, setting policy to default.");
            mCurrentPolicy = TimeoutPolicy.DEFAULT;
        } else {
            // Flag 8 marks a policy registering as ambient home.
            if (policy.isFlag(8)) {
                // A non-home caller is only warned about. The policy is still applied.
                if (!HomeTaskValidator.isThisHome(mContext.get())) {
                    Log.w(TAG, "Non-launcher process attempted to register as ambient home, "
                            + "this is expected on MMSDK devices only");
                }
            }
            Log.d(TAG, "Setting timeout policy to " + policy);
            mCurrentPolicy = policy;
        }
    }
}
