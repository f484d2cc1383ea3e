/*
 * Immutable value holding a scheme URI, a value and an id, with equality and hashing over all
 * three fields; any field may be null, two nulls compare equal, and a null hashes as 0.
 */
package com.google.android.exoplayer.dash.mpd;

import com.google.android.exoplayer.util.Util;

public final class Descriptor {
    public final String id;
    public final String schemeIdUri;
    public final String value;

    public Descriptor(String schemeIdUri, String value, String id) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.id = id;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Descriptor other = (Descriptor) obj;
        if (Util.areEqual(this.schemeIdUri, other.schemeIdUri) && Util.areEqual(this.value, other.value) && Util.areEqual(this.id, other.id)) {
            return true;
        }
        return false;
    }

    /**
     * Combines the three hashes as (scheme * 31 + value) * 31 + id, so descriptors that are equal
     * under equals always get the same hash.
     */
    public int hashCode() {
        int hashCode = (this.schemeIdUri != null ? this.schemeIdUri.hashCode() : 0) * 31;
        hashCode += this.value != null ? this.value.hashCode() : 0;
        return hashCode * 31 + (this.id != null ? this.id.hashCode() : 0);
    }
}
