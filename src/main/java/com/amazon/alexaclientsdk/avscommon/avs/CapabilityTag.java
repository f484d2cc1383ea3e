package com.amazon.alexaclientsdk.avscommon.avs;

/**
 * Identifies a capability by its namespace and name, e.g. the provider of a context state.
 */
public class CapabilityTag {
    public final String namespace;
    public final String name;

    public CapabilityTag(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }
}
