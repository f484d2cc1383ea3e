package com.amazon.alexaclientsdk.avscommon.avs;

/**
 * Kind of content a focus activity plays.
 */
public enum ContentType {
    /// Content that can be mixed with other audio, so another source may duck it.
    MIXABLE
}
