package com.amazon.mls.config.internal.core.configuration;

/**
 * Upload regions of the Sushi files, written in file names by their id.
 */
public enum Region {
    /**
     * The id, not the constant name, is what goes into Sushi file names and the region query
     * parameter.
     */
    US_EAST_1("us-east-1");

    private final String id;

    Region(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Takes the id or the constant's name; anything else throws IllegalArgumentException. */
    public static Region getRegionFromString(String value) {
        for (Region region : values()) {
            // Both forms match, so "us-east-1" and "US_EAST_1" give the same region. Null matches
            // nothing and throws.
            if (region.id.equals(value) || region.name().equals(value)) {
                return region;
            }
        }
        throw new IllegalArgumentException("Unknown region " + value);
    }
}
