/*
 * Holds the identity a client reports to the service, plus its weblabs with their default
 * treatments. The scalar fields are set once. Client attributes are copied into an unmodifiable
 * map, while the weblabs live in a concurrent map that addWeblab can grow at any time, and
 * getWeblabs returns that same map, so readers see later additions. Weblabs given to a constructor
 * also pass through addWeblab's checks.
 */
package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.experimental.PlatformWeblabs;
import com.amazon.weblab.mobile.service.MobileWeblabDomain;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client attributes. Weblabs may be added while a client built from these attributes runs.
 */
public class MobileWeblabClientAttributes implements IMobileWeblabClientAttributes {
    private final String mIdentifier;
    private final String mApplicationName;
    private final String mApplicationVersion;
    private final MobileWeblabOS mOSName;
    private final String mOSVersion;
    private final Map<String, String> mClientAttributes;
    private final MobileWeblabDomain mDomain;
    /**
     * A concurrent map lets weblabs be added while other threads read or iterate it; iteration
     * never throws ConcurrentModificationException.
     */
    private final Map<String, String> mWeblabs = new ConcurrentHashMap<String, String>();

    public MobileWeblabClientAttributes(String identifier, String applicationName, String applicationVersion,
            MobileWeblabOS osName, String osVersion) {
        // Defaults: no extra query parameters, the PROD domain and no weblabs.
        this(identifier, applicationName, applicationVersion, osName, osVersion, new HashMap<String, String>(),
                MobileWeblabDomain.PROD, new HashMap<String, String>());
    }

    public MobileWeblabClientAttributes(String identifier, String applicationName, String applicationVersion,
            MobileWeblabOS osName, String osVersion, Map<String, String> clientAttributes, MobileWeblabDomain domain,
            Map<String, String> weblabs) {
        // Only the identifier is validated here. The other scalar fields may be null, while the
        // two maps are read below and so must be present.
        if (identifier == null || identifier.isEmpty()) {
            throw new IllegalArgumentException("identifier can't be null nor empty");
        }
        mIdentifier = identifier;
        mApplicationName = applicationName;
        mApplicationVersion = applicationVersion;
        mOSName = osName;
        mOSVersion = osVersion;
        // Copying first means later changes to the caller's map do not reach this object.
        mClientAttributes = Collections.unmodifiableMap(new HashMap<String, String>(clientAttributes));
        mDomain = domain;
        // Going through addWeblab makes an empty name or default treatment fail the whole
        // construction.
        for (Map.Entry<String, String> weblab : weblabs.entrySet()) {
            addWeblab(weblab.getKey(), weblab.getValue());
        }
    }

    /**
     * Copies the attributes and adds the platform weblabs that the copy does not name yet.
     */
    public MobileWeblabClientAttributes(MobileWeblabClientAttributes other, PlatformWeblabs[] platformWeblabs) {
        // The copy iterates the other object's weblab map into its own new map, so weblabs added
        // to either object afterwards stay separate.
        this(other.mIdentifier, other.mApplicationName, other.mApplicationVersion, other.mOSName, other.mOSVersion,
                other.mClientAttributes, other.mDomain, other.mWeblabs);
        for (PlatformWeblabs weblab : platformWeblabs) {
            // Weblabs already present win. If the copy has X with treatment "T1" and the platform
            // default for X is "C", X stays "T1".
            if (!mWeblabs.containsKey(weblab.getWeblabName())) {
                addWeblab(weblab.getWeblabName(), weblab.getDefaultTreatment());
            }
        }
    }

    /**
     * Registers a weblab with the treatment to use until the service assigns one.
     */
    public void addWeblab(String weblabName, String defaultTreatment) {
        if (weblabName == null || weblabName.isEmpty()) {
            throw new IllegalArgumentException("weblabName can't be null nor empty");
        }
        if (defaultTreatment == null || defaultTreatment.isEmpty()) {
            throw new IllegalArgumentException("defaultTreatment can't be null nor empty");
        }
        // A repeated name replaces the earlier default treatment.
        mWeblabs.put(weblabName, defaultTreatment);
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getApplicationName() {
        return mApplicationName;
    }

    @Override
    public String getApplicationVersion() {
        return mApplicationVersion;
    }

    @Override
    public MobileWeblabOS getOSName() {
        return mOSName;
    }

    @Override
    public String getOSVersion() {
        return mOSVersion;
    }

    @Override
    public Map<String, String> getClientAttributes() {
        return mClientAttributes;
    }

    @Override
    public MobileWeblabDomain getDomain() {
        return mDomain;
    }

    @Override
    public Map<String, String> getWeblabs() {
        // This is the live map, not a copy, so entries added later through addWeblab appear in it.
        return mWeblabs;
    }
}
