/*
 * Only the directory, the endpoint and the two init flags vary. Parallelism of 2, the
 * REFRESH_WHEN_EXPIRED cache policy, a one-hour TTL and one network retry are fixed by the
 * getters. The copy constructor reruns the directory check and then copies the three settable
 * fields.
 */
package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.cache.CachePolicyType;

import java.util.concurrent.TimeUnit;

/**
 * Runtime configuration of a client: the directory it keeps its treatments in, and how it talks
 * to the service.
 */
public class MobileWeblabRuntimeConfiguration implements IMobileWeblabRuntimeConfiguration {
    private final String mDirectory;
    /**
     * The endpoint stays PROD until setEndpoint changes it.
     */
    private MobileWeblabServiceEndpoint mEndpoint = MobileWeblabServiceEndpoint.PROD;
    /**
     * Both init flags start false.
     */
    private boolean mUpdateAtInitEnabled;
    private boolean mCleanUpAtInitEnabled;

    public MobileWeblabRuntimeConfiguration(String directory) {
        if (directory == null || directory.isEmpty()) {
            throw new IllegalArgumentException("directory can't be null nor empty");
        }
        mDirectory = directory;
    }

    public MobileWeblabRuntimeConfiguration(MobileWeblabRuntimeConfiguration other) {
        // Delegating to the main constructor repeats the directory check for the copy.
        this(other.mDirectory);
        mEndpoint = other.mEndpoint;
        mUpdateAtInitEnabled = other.mUpdateAtInitEnabled;
        mCleanUpAtInitEnabled = other.mCleanUpAtInitEnabled;
    }

    @Override
    public String getDirectory() {
        return mDirectory;
    }

    @Override
    public int getMaxDegreeOfParallelism() {
        return 2;
    }

    @Override
    public CachePolicyType getCachePolicy() {
        return CachePolicyType.REFRESH_WHEN_EXPIRED;
    }

    @Override
    public Interval getTtl() {
        // A new Interval is built on each call, so no two callers share one.
        return new Interval(1, TimeUnit.HOURS);
    }

    @Override
    public MobileWeblabServiceEndpoint getEndpoint() {
        return mEndpoint;
    }

    public void setEndpoint(MobileWeblabServiceEndpoint endpoint) {
        mEndpoint = endpoint;
    }

    @Override
    public int getNetworkRetries() {
        // One extra attempt, so a failing request is tried at most twice.
        return 1;
    }

    @Override
    public boolean isUpdateAtInitEnabled() {
        return mUpdateAtInitEnabled;
    }

    /**
     * Reads the same field as isUpdateAtInitEnabled.
     */
    public boolean getUpdateAtInitEnabled() {
        return mUpdateAtInitEnabled;
    }

    public void setUpdateAtInitEnabled(boolean enabled) {
        mUpdateAtInitEnabled = enabled;
    }

    @Override
    public boolean isCleanUpAtInitEnabled() {
        return mCleanUpAtInitEnabled;
    }

    /**
     * Reads the same field as isCleanUpAtInitEnabled.
     */
    public boolean getCleanUpAtInitEnabled() {
        return mCleanUpAtInitEnabled;
    }

    public void setCleanUpAtInitEnabled(boolean enabled) {
        mCleanUpAtInitEnabled = enabled;
    }
}
