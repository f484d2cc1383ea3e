package com.amazon.alexaclientsdk.avscommon.utils.mediaplayer;

/**
 * Supplies an integer treatment value read on demand by its caller.
 */
public interface WeblabConfigReaderInterface {
    /** Retrieve the treatment for an instance of a Weblab to use to determine if a feature is enabled.
     *
     * @return int the control state of the weblab
     */
    public int getIntValueForTreatment();
}
