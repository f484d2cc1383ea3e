/*
 * Reports the app's own package name and a version string looked up for that same package.
 */
package com.amazon.alexa.hint.client.impressions;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DefaultPackageInfoRetriever implements PackageInfoRetriever {

    @Override
    public String getPackageName(final Context context) {
        String clientPackageName = context.getPackageName();
        return clientPackageName;
    }

    @Override
    public String getPackageVersion(final Context context) {
        String versionName = "Unknown";
        try {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(getPackageName
                    (context), 0);
            // Joins the version name and numeric code with no separator, e.g. "2.1" and 7 give
            // "2.17"; if the package is not found, "Unknown" is returned.
            versionName = pInfo.versionName + pInfo.versionCode;
        } catch (final PackageManager.NameNotFoundException nnfe) {
        }
        return versionName;
    }
}
