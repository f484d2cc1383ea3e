/*
 * Enumerates the platform weblabs, each bound to a weblab name, a default treatment and a flag
 * that, when true, makes PlatformWeblabsGlobalState keep only the first treatment stored for it.
 */
package com.amazon.weblab.mobile.experimental;

public enum PlatformWeblabs
{
    MBM_AUTOMATION("MBM_AUTOMATION_140447", "C_Client", false);

    private String mWeblabName;
    private String mDefaultTreatment;
    private final boolean mUpdateOnlyOnce;

    PlatformWeblabs(final String weblabName, final String defaultTreatment, final boolean updateOnlyOnce)
    {
        this.mWeblabName = weblabName;
        this.mDefaultTreatment = defaultTreatment;
        this.mUpdateOnlyOnce = updateOnlyOnce;
    }

    public String getWeblabName()
    {
        return mWeblabName;
    }

    public String getDefaultTreatment()
    {
        return mDefaultTreatment;
    }

    public boolean isUpdateOnlyOnce()
    {
        return mUpdateOnlyOnce;
    }
}
