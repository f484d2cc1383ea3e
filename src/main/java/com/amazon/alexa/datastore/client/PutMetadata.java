package com.amazon.alexa.datastore.client;

/**
 * Metadata of a put: access policy id, expiry timestamp and ETag.
 */
public class PutMetadata {
    /**
     * Associate the accessPolicyId with the object.
     */
    private String mAccessPolicyId;

    /**
     * contains the time at which the object expires
     */
    private String mExpiryTimestamp;

    /**
     * contains the ETag for the object being stored
     */
    private String mETag;

    public String getAccessPolicyId() { return mAccessPolicyId; }

    public String getExpiryTimestamp() { return mExpiryTimestamp; }

    public String getETag() { return mETag; }

}
