/*
 * Immutable name and version pair whose constructor rejects null for either value; equality,
 * hashing and the text form are built from both strings.
 */
package com.amazon.apl.android;

import androidx.annotation.NonNull;

final class AutoValue_Content_ImportRef extends Content.ImportRef {

    private final String name;
    private final String version;

    AutoValue_Content_ImportRef(
            String name,
            String version) {
        // Each argument is checked before it is assigned, so a null name throws before version is
        // examined, and no instance ever holds a null.
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @NonNull
    @Override
    public String name() {
        return name;
    }

    @NonNull
    @Override
    public String version() {
        return version;
    }

    @Override
    public String toString() {
        return "ImportRef{"
                + "name=" + name + ", "
                + "version=" + version
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any Content.ImportRef through its accessors. Two refs are equal only when both
        // name and version are equal strings.
        if (o instanceof Content.ImportRef) {
            Content.ImportRef that = (Content.ImportRef) o;
            if(this.name.equals(that.name()) && this.version.equals(that.version())) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= name.hashCode();
        h$ *= 1000003;
        h$ ^= version.hashCode();
        return h$;
    }

}
