/*
 * Wraps a non-null list of graphic filters as a value object: the constructor rejects null, list()
 * returns the same list reference, and equals and hashCode delegate to the list, so two wrappers
 * match when their lists hold equal filters in the same order.
 */
package com.amazon.apl.android.primitive;

import java.util.List;

final class AutoValue_GraphicFilters extends GraphicFilters {

    private final List<GraphicFilters.GraphicFilter> list;

    AutoValue_GraphicFilters(
            List<GraphicFilters.GraphicFilter> list) {
        if (list == null) {
            throw new NullPointerException("Null list");
        }
        this.list = list;
    }

    @Override
    public List<GraphicFilters.GraphicFilter> list() {
        return list;
    }

    @Override
    public String toString() {
        return "GraphicFilters{"
                + "list=" + list
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GraphicFilters) {
            GraphicFilters that = (GraphicFilters) o;
            return this.list.equals(that.list());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For an empty list, whose hash is 1, the result is 1000003 ^ 1 = 1000002.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= list.hashCode();
        return h$;
    }

}
