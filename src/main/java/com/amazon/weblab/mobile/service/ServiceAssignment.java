package com.amazon.weblab.mobile.service;

/**
 * One assignment as the service sent it. A null treatment means the default treatment; a null
 * version means a locked treatment.
 */
class ServiceAssignment {
    private final String mTreatment;
    private final String mVersion;
    private final boolean mMayTrigger;

    /**
     * Null treatment means the default treatment; null version means a locked treatment.
     */
    ServiceAssignment(String treatment, String version, boolean mayTrigger) {
        mTreatment = treatment;
        mVersion = version;
        mMayTrigger = mayTrigger;
    }

    String getTreatment() {
        return mTreatment;
    }

    String getVersion() {
        return mVersion;
    }

    /**
     * The parser gives false when the reply omits "MayTrigger".
     */
    boolean getMayTrigger() {
        return mMayTrigger;
    }
}
