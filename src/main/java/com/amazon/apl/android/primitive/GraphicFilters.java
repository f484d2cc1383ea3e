/*
 * Holds a vector graphic element's filters as a list of GraphicFilter values. Each filter carries
 * a GraphicFilterType, an int colour, a float radius and float horizontal and vertical offsets,
 * and is made through its own Builder.
 */
package com.amazon.apl.android.primitive;

import com.amazon.apl.enums.GraphicFilterType;

import java.util.List;

/**
 * The filters of a vector graphic element.
 */
public abstract class GraphicFilters {

    public abstract List<GraphicFilter> list();

    /**
     * One filter: its type, colour, blur radius and offsets.
     */
    public abstract static class GraphicFilter {
        public abstract GraphicFilterType filterType();

        public abstract int color();

        public abstract float radius();

        public abstract float horizontalOffset();

        public abstract float verticalOffset();

        /**
         * Each setter returns this builder for chaining, and build() produces the GraphicFilter.
         */
        public abstract static class Builder {
            public abstract Builder filterType(GraphicFilterType filterType);

            public abstract Builder color(int color);

            public abstract Builder radius(float radius);

            public abstract Builder horizontalOffset(float horizontalOffset);

            public abstract Builder verticalOffset(float verticalOffset);

            public abstract GraphicFilter build();
        }
    }
}
