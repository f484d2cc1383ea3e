/*
 * A process-wide singleton that tells a system service, found by name and reached through
 * reflection, whether this app's package should be kept persistent. init looks up the service and
 * its publishFeature(String, boolean) method; setPersistent then invokes that method and records
 * the value that was published. setPersistent skips calls that would not change anything and
 * refuses to drop persistence while the default flag is set. Until init has succeeded,
 * publishFeature logs and returns false, so setPersistent leaves the recorded state unchanged.
 */
package com.amazon.alexamediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class PersistenceManager {
    private static final String TAG = PersistenceManager.class.getSimpleName();

    private static final String RUNTIME_PERSISTENT_SERVICE = "runtimepersistentservice";
    private static final String RUNTIME_PERSISTENT_MANAGER = "com.amazon.fireos.runtimepersistent.RuntimePersistentManager";
    private static final String PUBLISH_FEATURE = "publishFeature";

    private static PersistenceManager INSTANCE;

    private String packageName;
    private Object runtimePersistentManager; // accessed only through reflection

    private Method methodPublishFeature;
    private boolean currentPersistent;
    private boolean defaultPersistent;

    public static synchronized PersistenceManager getInstance() {
        if (INSTANCE == null) INSTANCE = new PersistenceManager();
        return INSTANCE;
    }

    @SuppressLint("WrongConstant")
    public synchronized boolean init(Context context) {
        // The method reference is assigned last in the try block, so a non-null value means an
        // earlier init fully succeeded. A failed init leaves it null and can be retried.
        if (methodPublishFeature != null) {
            return true; //already initialized
        }

        try {
            packageName = context.getApplicationInfo().packageName;

            // A null result means the service is not present on this device; packageName has
            // already been stored by this point.
            runtimePersistentManager = context.getSystemService(RUNTIME_PERSISTENT_SERVICE);
            if (runtimePersistentManager == null) {
                Log.e(TAG, "Could not load the persistence manager");
                return false;
            }
            // A missing class or method lands in the ReflectiveOperationException handler below
            // and makes init return false.
            Class<?> clazz = Class.forName(RUNTIME_PERSISTENT_MANAGER);
            methodPublishFeature = clazz.getMethod(PUBLISH_FEATURE, String.class, boolean.class);

            return true;
        } catch (ReflectiveOperationException exception) {
            Log.e(TAG, "Failed to get RuntimePersistentManager", exception);
        }

        return false;
    }

    public synchronized void setDefault(boolean isDefaultPersistent) {
        this.defaultPersistent = isDefaultPersistent;
    }

    public synchronized void setPersistent(boolean isPersistent) {
        // currentPersistent starts out false, so setPersistent(false) before anything has been
        // published is a no-op.
        if (isPersistent == currentPersistent) {
            return; //no change already set
        }

        // When default persistence is on, only requests to turn persistence off are ignored. For
        // example, with default true and current true, setPersistent(false) just logs and current
        // stays true.
        if (!isPersistent && defaultPersistent) {
            Log.i(TAG, "Default persistence is set for " + packageName);
            return;
        }

        // currentPersistent changes only after a successful invoke, so a failed publish is
        // attempted again on the next call with the same value.
        if (publishFeature(isPersistent)) {
            currentPersistent = isPersistent;
        }
    }

    /**
     * Not synchronized itself; setPersistent calls it while holding the instance lock.
     */
    protected boolean publishFeature(boolean isPersistent) {
        if (methodPublishFeature == null) {
            Log.wtf(TAG, "Could not get publishFeature method");
            return false;
        }

        try {
            Log.i(TAG, "Publishing persistence for " + packageName + " as: " + isPersistent);
            if (TextUtils.isEmpty(packageName)) {
                Log.wtf(TAG, "Package name is empty!");
                return false;
            }

            methodPublishFeature.invoke(runtimePersistentManager, packageName, isPersistent);

            return true;
        } catch (Exception exception) {
            Log.e(TAG, "Failed to publish feature to RuntimePersistentManager", exception);
        }

        return false;
    }

    public synchronized boolean getCurrentPersistent() {
        return currentPersistent;
    }

    public synchronized boolean getDefaultPersistent() {
        return defaultPersistent;
    }
}
