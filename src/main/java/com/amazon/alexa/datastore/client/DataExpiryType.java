package com.amazon.alexa.datastore.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Expiry types supported while expiring an object from DataStore
 */
public enum DataExpiryType {
    /**
     * Expiry category for no expiry
     */
    NO_EXPIRY(0),

    /**
     * Expiry category for epoch time based expiration
     */
    TIMESTAMP(1);

    private DataExpiryType(int type) {
        this.expiryType = type;
    }

    /**
     * @return the expiry type value
     */
    public int getExpiryType() {
        return this.expiryType;
    }

    /**
     * This is a lookup from the integer code to a constant, filled once when the class loads. No
     * method in the class reads it.
     */
    static private Map<Integer, DataExpiryType> map = new HashMap<>();
    private int expiryType;
    static {
        for(DataExpiryType dataType : DataExpiryType.values()) {
            map.put(dataType.expiryType, dataType);
        }
    }
}
