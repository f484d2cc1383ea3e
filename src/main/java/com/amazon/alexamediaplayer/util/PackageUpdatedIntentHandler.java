/*
 * Reports whether the SMBS service is installed, and whether a package-added broadcast concerns
 * its package. initialize asks PackageManager for the service's meta-data in two packages and
 * caches the results. The getters only read those cached flags, so they stay false until
 * initialize runs. isSMBSPackageAdded checks the intent action first, then takes the package name
 * from the intent's data URI.
 */
package com.amazon.alexamediaplayer.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * This class takes in android.intent.action.PACKAGE_ADDED intent or
 * com.amazon.alexa.android.intent.action.PACKAGE_ADDED intent and returns true if it is SMBS apk
 */
public class PackageUpdatedIntentHandler {

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(PackageUpdatedIntentHandler.class);

    /**
     * Eagerly built shared instance; the package-private constructor still lets code in this
     * package create separate instances.
     */
    private static final PackageUpdatedIntentHandler INSTANCE = new PackageUpdatedIntentHandler();

    /**
     * Both flags stay false until initialize runs. A package-added broadcast does not refresh them
     * unless initialize is called again.
     */
    private boolean smbsFound = false;
    private boolean smbsInAmprFound = false;

    PackageUpdatedIntentHandler() {
    }

    public static boolean isPackageAddedIntent(final Intent intent) {
        // Either action string qualifies. A null intent, or an intent with a null action, yields
        // false.
        return intent != null && ((TextUtils.equals(intent.getAction(), PACKAGE_ADDED_ACTION)
                || TextUtils.equals(intent.getAction(),
                ALEXA_PACKAGE_ADDED_ACTION)));
    }

    public boolean isSMBSFound() {
        return smbsFound;
    }

    public boolean isSMBSInAMPRFound() {
        return smbsInAmprFound;
    }

    public static PackageUpdatedIntentHandler getInstance() {
        return INSTANCE;
    }

    public void initialize(final Context context) {
        LOGGER.i("Initializing PackageUpdatedIntentHandler");
        smbsFound = findSMBS(context);
        smbsInAmprFound = findSMBSInAMPR(context);
    }

    public boolean isSMBSPackageAdded(final Context context,
                                      final Intent intent) {
        if (!isPackageAddedIntent(intent)) {
            return false;
        }

        // For package broadcasts the data URI has the form package:<name>, so its scheme-specific
        // part is the package name. The result is null when the intent has no data.
        final String packageName = PackageUpdatedIntentHandler.getPackageName(
                intent);
        // The constant is on the left so that a null package name returns false instead of
        // throwing.
        if (!SPOTIFY_MEDIA_BROWSER_SERVICE.equals(packageName)) {
            return false;
        }

        LOGGER.i("SMBS APK added.");
        return true;
    }

    /**
     * Counts the service as found only if its own package declares the service class and the
     * service carries the METADATA_NAME meta-data key. A missing package or service is logged as
     * an error and reported as false.
     */
    boolean findSMBS(final Context context) {
        boolean smbsFound = false;
        final Bundle smbsBundle = getMetadataBundle(context, SPOTIFY_MEDIA_BROWSER_SERVICE,
                SPOTIFY_MEDIA_BROWSER_SERVICE_CLASS);
        if (smbsBundle != null && smbsBundle.containsKey(METADATA_NAME)) {
            smbsFound = true;
        }
        LOGGER.i("SMBS found =" + smbsFound);
        return smbsFound;
    }

    /**
     * Same check as findSMBS, but for the same service class declared inside the
     * ALEXA_MEDIA_PLAYER_RUNTIME_FTV package.
     */
    boolean findSMBSInAMPR(final Context context) {
        boolean smbsFound = false;
        final Bundle smbsBundle = getMetadataBundle(context, ALEXA_MEDIA_PLAYER_RUNTIME_FTV,
                SPOTIFY_MEDIA_BROWSER_SERVICE_CLASS);
        if (smbsBundle != null && smbsBundle.containsKey(METADATA_NAME)) {
            smbsFound = true;
        }
        LOGGER.i("SMBS in AMPR found =" + smbsFound);
        return smbsFound;
    }


    private static String getPackageName(final Intent intent) {
        final Uri packageNameUri = intent.getData();
        return packageNameUri == null ? null : packageNameUri.getSchemeSpecificPart();
    }

    /**
     * Returns null when the component is not installed (NameNotFoundException is caught and
     * logged) or when the service declares no meta-data. Both callers treat null as not found.
     */
    private static Bundle getMetadataBundle(final Context context,
                                            final String packageName,
                                            final String className) {
        Bundle metadataBundle = null;
        try {
            final ComponentName candidate = new ComponentName(packageName, className);
            final ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(candidate,
                    PackageManager.GET_META_DATA);
            metadataBundle = serviceInfo != null ?
                    serviceInfo.metaData : null;
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.e("no metadata found for " + packageName + "/" + className);
        }
        return metadataBundle;
    }

    public static final String PACKAGE_ADDED_ACTION = "android.intent.action.PACKAGE_ADDED";
    public static final String ALEXA_PACKAGE_ADDED_ACTION = "com.amazon.alexa.android.intent.action.PACKAGE_ADDED";

    public static final String SPOTIFY_MEDIA_BROWSER_SERVICE = "com.amazon.spotify.mediabrowserservice";
    public static final String SPOTIFY_MEDIA_BROWSER_SERVICE_CLASS = "com.amazon.spotify.mediabrowserservice.SpotifyMediaBrowserService";
    public static final String METADATA_NAME = "com.amazon.alexa.externalmediaplayer.metadata";
    public static final String ALEXA_MEDIA_PLAYER_RUNTIME_FTV = "com.amazon.alexamediaplayer.runtime.ftv";
}
