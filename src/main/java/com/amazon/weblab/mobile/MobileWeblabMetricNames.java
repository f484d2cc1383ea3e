/*
 * Builds rate policy metric names by appending the policy to a fixed prefix, so a policy X gives
 * RatePolicyDeniedRequest.X, RatePolicyAllowedRequest.X or RatePolicyApplied.X.
 */
package com.amazon.weblab.mobile;

/**
 * Names of the metrics the client records.
 */
public final class MobileWeblabMetricNames {
    private MobileWeblabMetricNames() {
    }

    public static String policyDeniedRequest(String policy) {
        return "RatePolicyDeniedRequest." + policy;
    }

    public static String policyAllowRequest(String policy) {
        return "RatePolicyAllowedRequest." + policy;
    }

    public static String policyApplied(String policy) {
        return "RatePolicyApplied." + policy;
    }
}
