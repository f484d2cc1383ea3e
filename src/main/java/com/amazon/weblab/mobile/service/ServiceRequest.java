/*
 * Builds the parts of a service call that every operation shares. The constructor copies session,
 * customer and client attributes; ServiceClient then calls getHttpHeaders, appendParamToUrl and
 * constructPayload on each attempt. Subclasses override these to add a path, extra headers or a
 * JSON body. The base payload is null, which makes the request bodiless.
 */
package com.amazon.weblab.mobile.service;

import android.content.Context;
import android.net.Uri;

import com.amazon.weblab.mobile.metrics.ApplicationContextHolder;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * ServiceRequest creates query parameters for HTTP requests.
 */
class ServiceRequest {
    private String mSessionId;
    private String mMarketplaceId;
    private String mDirectedId;

    private String mAppVersion;
    private String mOS;
    private String mOSVersion;
    private Map<String, String> mClientAttributes;
    private String mXClientId;

    String mClientIdentifier;
    private MobileWeblabDomain mDomainParameterValue;

    /**
     * Required attributes are checked before anything is copied. customerInfo is dereferenced
     * without a check, so it must be non-null.
     */
    ServiceRequest(
            IMobileWeblabClientAttributes attr,
            SessionInfo info, CustomerInfo customerInfo) {
        if (info == null) {
            throw new IllegalArgumentException("info can't be null.");
        }

        if (attr == null) {
            throw new IllegalArgumentException("attributes can't be null.");
        }

        if (attr.getApplicationName() == null || attr.getApplicationName().isEmpty()) {
            throw new IllegalArgumentException("App name can't be null or empty.");
        }

        if (attr.getApplicationVersion() == null || attr.getApplicationVersion().isEmpty()) {
            throw new IllegalArgumentException("App version can't be null or empty.");
        }

        if (attr.getOSName() == null) {
            throw new IllegalArgumentException("OS can't be null.");
        }

        if (attr.getOSVersion() == null || attr.getOSVersion().isEmpty()) {
            throw new IllegalArgumentException("OS version can't be null or empty.");
        }

        if (attr.getClientAttributes() == null) {
            throw new IllegalArgumentException("client attributes can't be null");
        }

        mSessionId = info.getSessionId();
        mMarketplaceId = info.getMarketplaceId();
        mDirectedId = customerInfo.getDirectedId();
        mXClientId = attr.getApplicationName();
        mAppVersion = attr.getApplicationVersion();
        // The OS name object is sent through its toString form.
        mOS = attr.getOSName().toString();
        mOSVersion = attr.getOSVersion();
        mClientAttributes = attr.getClientAttributes();
        mClientIdentifier = attr.getIdentifier();
        mDomainParameterValue = attr.getDomain();
    }

    /**
     * Headers involved in every webservice request made by this library. If
     * an operation need further headers, override this method.
     * @return a map of headers to use in requests for this operation
     */
    Map<String, String> getHttpHeaders() {
        // A new map is built on every call, so a subclass can add entries without affecting other
        // requests.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("accept", "application/json");
        headers.put("x-client-id", mXClientId);
        return headers;
    }

    void appendParamToUrl(Uri.Builder builder) {
        builder.appendQueryParameter("session-id", mSessionId);
        builder.appendQueryParameter("marketplace-id", mMarketplaceId);

        // directed-id is sent only for a customer with a non-empty id; otherwise the parameter is
        // left out entirely.
        if (mDirectedId != null && !mDirectedId.isEmpty()) {
            builder.appendQueryParameter("directed-id", mDirectedId);
        }

        builder.appendQueryParameter("app-version", mAppVersion);
        builder.appendQueryParameter("os", mOS);
        builder.appendQueryParameter("os-version", mOSVersion);

        String packageName = getPackageName();
        builder.appendQueryParameter("app-id", packageName);

        // The library id of this weblab library is 1
        builder.appendQueryParameter("library-id", "1");

        String hostAppName = getHostAppName();

        if (hostAppName != null){
            builder.appendQueryParameter("host-app", hostAppName);
        }

        // Client attributes are appended after the fixed parameters. Uri.Builder appends rather
        // than replaces, so a key equal to a fixed name produces a second parameter with that
        // name.
        Set<Entry<String, String>> attrEntrySet = mClientAttributes.entrySet();

        for(Entry<String, String> e : attrEntrySet) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }

        // A null domain is treated like PROD: no stage parameter is sent.
        if (mDomainParameterValue != null && mDomainParameterValue != MobileWeblabDomain.PROD) {
            builder.appendQueryParameter("stage", mDomainParameterValue.getDomainValue());
        }
    }

    /**
     * Names longer than 50 characters are cut to 50 and get "..." appended; for example, a
     * 60-character name becomes 53 characters. Any exception, such as a missing application
     * context, yields the fixed fallback string instead.
     */
    private String getPackageName() {
        try {
            Context context = ApplicationContextHolder.getApplicationContext();
            String packageName = context.getPackageName();
            if (packageName.length() > 50) {
                return packageName.substring(0
                        , 50) + "...";
            }
            return packageName;
        } catch (Exception e) {
            // Fall back to the failed message.
            return "ANDROID_FAILED_PACKAGE_NAME";
        }
    }

    /**
     * The application label is read through the package manager and truncated like the package
     * name. An empty label or any failure returns null, which makes appendParamToUrl omit
     * host-app.
     */
    private String getHostAppName() {
        try {
            Context context = ApplicationContextHolder.getApplicationContext();
            String hostAppName = context.getApplicationInfo().loadLabel(context.getPackageManager())
                    .toString();
            if (hostAppName.equals("")) {
                return null;
            }
            return hostAppName.length() > 50 ? hostAppName.substring(0
                    , 50) + "..." : hostAppName;
        } catch (Exception e) {
            // No host app name is sent on failure.
            return null;
        }
    }

    /**
     * Returning null tells ServiceClient to send no body.
     */
    String constructPayload() throws MobileWeblabException {
        return null;
    }
}
