package com.amazon.whad.api;

/**
 * Callback interface for getting Group volume UI info.
 */
public interface GetGroupVolumeUIInfoCallback {

    /**
     * Called with user facing Group volume information
     *
     * @param groupVolumeUIInfo this object has user facing Group volume information
     */
    void onGroupVolumeUIInfo(final GroupVolumeUIInfo groupVolumeUIInfo);
}
