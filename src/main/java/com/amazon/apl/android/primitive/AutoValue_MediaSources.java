/*
 * Wraps a non-null list of media sources as a value object: null is rejected at construction,
 * list() hands back the same reference, and equality and hash come from the list itself, so
 * wrappers holding equal lists in the same order are equal.
 */
package com.amazon.apl.android.primitive;

import java.util.List;

final class AutoValue_MediaSources extends MediaSources {

    private final List<MediaSources.MediaSource> list;

    AutoValue_MediaSources(
            List<MediaSources.MediaSource> list) {
        if (list == null) {
            throw new NullPointerException("Null list");
        }
        this.list = list;
    }

    @Override
    public List<MediaSources.MediaSource> list() {
        return list;
    }

    @Override
    public String toString() {
        return "MediaSources{"
                + "list=" + list
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MediaSources) {
            MediaSources that = (MediaSources) o;
            return this.list.equals(that.list());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The result is 1000003 XOR the list's hash; an empty list, whose hash is 1, gives
        // 1000002.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= list.hashCode();
        return h$;
    }

}
