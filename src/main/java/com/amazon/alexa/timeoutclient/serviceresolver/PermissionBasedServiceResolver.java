package com.amazon.alexa.timeoutclient.serviceresolver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Finds a timeout service by the permission it requires of its callers, preferring the one in the
 * client's own component, and binds to it.
 */
public class PermissionBasedServiceResolver {
    private static final String TAG = "PermissionServiceResolver";

    /**
     * The timeout manager application, which also provides the timeout service.
     */
    public static final ComponentName TIMEOUT_SERVICE_APP_COMPONENT = new ComponentName(
            "com.amazon.alexa.timeoutmanager", "com.amazon.alexa.timeoutmanager.TimeoutService");

    private final String mPermission;
    private final WeakReference<Context> mContext;
    private final ComponentName mPreferredComponent;

    public PermissionBasedServiceResolver(final String permission, final WeakReference<Context> context,
                                          final ComponentName preferredComponent) {
        mPermission = permission;
        mContext = context;
        mPreferredComponent = preferredComponent;
    }

    /**
     * @return the enabled service that requires the permission, the preferred one if it does, or
     *         null when no installed service requires it
     */
    public ComponentName scanAndResolveTimeoutService() {
        final Context context = mContext.get();
        if (context == null) {
            return null;
        }
        ComponentName found = null;
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES)) {
            if (packageInfo.services == null) {
                continue;
            }
            for (ServiceInfo serviceInfo : packageInfo.services) {
                if (!mPermission.equals(serviceInfo.permission) || !serviceInfo.enabled) {
                    continue;
                }
                final ComponentName component = new ComponentName(serviceInfo.packageName, serviceInfo.name);
                if (component.equals(mPreferredComponent)) {
                    return component;
                }
                if (found == null) {
                    found = component;
                }
            }
        }
        return found;
    }

    /**
     * @return the component bound to, or null when there was none to bind or the bind failed
     */
    public ComponentName connect(final ComponentName component, final ServiceConnection connection) {
        final Context context = mContext.get();
        if (component == null || context == null) {
            return null;
        }
        Log.d(TAG, "Binding to timeout service " + component.flattenToShortString());
        final boolean bound = context.bindService(new Intent().setComponent(component), connection,
                Context.BIND_AUTO_CREATE);
        return bound ? component : null;
    }
}
