/*
 * Collects a context and a region, and build creates a MinervaClient with an empty map of
 * caller-known values, so every predefined field comes from the client's own device lookup.
 * withRegion must be called with a non-empty region before build.
 */
package com.amazon.minerva.client.api;

import android.content.Context;

import java.util.Collections;
import java.util.Objects;

/**
 * Builds the Minerva client for a region; the region names the folder of its upload files.
 */
public class AmazonMinervaClientBuilder {
    private final Context context;
    /**
     * The empty default lets build tell that withRegion was never called, or was called with an
     * empty string.
     */
    private String region = "";

    private AmazonMinervaClientBuilder(Context context) {
        this.context = context;
    }

    public static AmazonMinervaClientBuilder standard(Context context) {
        return new AmazonMinervaClientBuilder(Objects.requireNonNull(context, "context cannot be null"));
    }

    public AmazonMinervaClientBuilder withRegion(String region) {
        this.region = Objects.requireNonNull(region, "region cannot be null");
        return this;
    }

    public AmazonMinerva build() {
        if (region.isEmpty()) {
            throw new IllegalStateException("withRegion must be called with a valid region before build.");
        }
        return new MinervaClient(context, region, Collections.<Predefined, String>emptyMap());
    }
}
