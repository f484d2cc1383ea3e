package com.amazon.alexa.hint.client.impressions;

import android.content.Context;

/**
 * Supplies the package name and version of the client requesting hints.
 */
public interface PackageInfoRetriever {
    String getPackageName(Context context);

    String getPackageVersion(Context context);
}
