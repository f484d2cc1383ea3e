/*
 * Finds the device type string for the calling app. It first reads the "MAPDeviceType" entry from
 * its own manifest meta-data and, only if that is absent, asks the customer attribute store for
 * the current MAP account. It returns null when neither source gives a value.
 */
package com.amazon.alexa.flexiblemetrics.dcm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.amazon.alexa.flexiblemetrics.FMLogTag;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

public class MAPDeviceTypeProvider {
    private static final String TAG = FMLogTag.forClass(MAPDeviceTypeProvider.class);
    private static final String MAP_DEVICE_TYPE_KEY = "MAPDeviceType";

    public static String getDeviceType(final Context context) {
        final MAPAccountManager mapAccountManager = new MAPAccountManager(context);
        final CustomerAttributeStore attributeDatastore = CustomerAttributeStore.getInstance(context);

        String deviceType = null;

        try {
            final PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is needed, or applicationInfo.metaData is not filled in.
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = applicationInfo.metaData;

            if (metaData != null) {
                deviceType = metaData.getString(MAP_DEVICE_TYPE_KEY);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // A missing package is only logged and is handled like absent meta-data, so the MAP
            // lookup below still runs.
            Log.e(TAG, "Error retrieving application metadata", ex);
        }

        // The manifest value wins, and MAP is queried only when the manifest gave nothing.
        if (deviceType == null) {
            Log.d(TAG, "Device type not found in manifest, checking MAP");
            final String accountName = mapAccountManager.getAccount();
            if (accountName != null) {
                // The device type is read as an attribute of the signed-in account, and its string
                // sits under "value_key" in the returned bundle.
                Bundle bundle = attributeDatastore.peekAttribute(accountName, "com.amazon.dcp.sso.token.devicedevicetype");
                deviceType = bundle.getString("value_key");
            } else {
                Log.e(TAG, "Account was null. Could not retrieve device type from MAP.");
            }
        }

        // The value is redacted before logging, and null is logged the same way.
        Log.d(TAG, "device type: " + LogUtil.redact(deviceType));
        return deviceType;
    }
}
