/*
 * Describes one graphic filter: a type, a color int, a radius, and horizontal and vertical
 * offsets. The nested Builder collects these through chained setters, and build() requires all
 * five before calling the private constructor, so every instance has every field set and a
 * non-null filterType. equals compares against any GraphicFilter through its accessors, and
 * hashCode mixes the same five fields, keeping the two consistent.
 */
package com.amazon.apl.android.primitive;

import com.amazon.apl.enums.GraphicFilterType;

final class AutoValue_GraphicFilters_GraphicFilter extends GraphicFilters.GraphicFilter {

    private final GraphicFilterType filterType;
    private final int color;
    private final float radius;
    private final float horizontalOffset;
    private final float verticalOffset;

    /**
     * Private and reached only from build(), which has already checked that each value was
     * supplied.
     */
    private AutoValue_GraphicFilters_GraphicFilter(
            GraphicFilterType filterType,
            int color,
            float radius,
            float horizontalOffset,
            float verticalOffset) {
        this.filterType = filterType;
        this.color = color;
        this.radius = radius;
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
    }

    @Override
    public GraphicFilterType filterType() {
        return filterType;
    }

    @Override
    public int color() {
        return color;
    }

    @Override
    public float radius() {
        return radius;
    }

    @Override
    public float horizontalOffset() {
        return horizontalOffset;
    }

    @Override
    public float verticalOffset() {
        return verticalOffset;
    }

    @Override
    public String toString() {
        return "GraphicFilter{"
                + "filterType=" + filterType + ", "
                + "color=" + color + ", "
                + "radius=" + radius + ", "
                + "horizontalOffset=" + horizontalOffset + ", "
                + "verticalOffset=" + verticalOffset
                + "}";
    }

    /**
     * color compares as a plain int and the floats compare by floatToIntBits, so a NaN radius
     * matches another NaN while 0.0f and -0.0f do not. filterType is never null, so it is
     * dereferenced directly.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GraphicFilters.GraphicFilter) {
            GraphicFilters.GraphicFilter that = (GraphicFilters.GraphicFilter) o;
            return (this.filterType.equals(that.filterType()))
                    && (this.color == that.color())
                    && (Float.floatToIntBits(this.radius) == Float.floatToIntBits(that.radius()))
                    && (Float.floatToIntBits(this.horizontalOffset) == Float.floatToIntBits(that.horizontalOffset()))
                    && (Float.floatToIntBits(this.verticalOffset) == Float.floatToIntBits(that.verticalOffset()));
        }
        return false;
    }

    /**
     * Uses the same multiply-by-1000003-then-XOR chain as the Gradient hash, in the field order
     * equals uses. color is XORed in directly as its int value, and the floats go in as their bit
     * patterns.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= filterType.hashCode();
        h$ *= 1000003;
        h$ ^= color;
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(radius);
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(horizontalOffset);
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(verticalOffset);
        return h$;
    }

    /**
     * The Integer and Float fields are boxed and start as null to mark "not set", so a color of 0
     * or a radius of 0f still counts as provided.
     */
    static final class Builder extends GraphicFilters.GraphicFilter.Builder {
        private GraphicFilterType filterType;
        private Integer color;
        private Float radius;
        private Float horizontalOffset;
        private Float verticalOffset;

        @Override
        public GraphicFilters.GraphicFilter.Builder filterType(GraphicFilterType filterType) {
            // A null filterType is rejected at once, so build() only finds it null if this setter
            // was never called.
            if (filterType == null) {
                throw new NullPointerException("Null filterType");
            }
            this.filterType = filterType;
            return this;
        }

        @Override
        public GraphicFilters.GraphicFilter.Builder color(int color) {
            this.color = color;
            return this;
        }

        @Override
        public GraphicFilters.GraphicFilter.Builder radius(float radius) {
            this.radius = radius;
            return this;
        }

        @Override
        public GraphicFilters.GraphicFilter.Builder horizontalOffset(float horizontalOffset) {
            this.horizontalOffset = horizontalOffset;
            return this;
        }

        @Override
        public GraphicFilters.GraphicFilter.Builder verticalOffset(float verticalOffset) {
            this.verticalOffset = verticalOffset;
            return this;
        }

        @Override
        public GraphicFilters.GraphicFilter build() {
            // Lists every unset property in one message. For example, with only the offsets
            // missing, the message is "Missing required properties: horizontalOffset
            // verticalOffset".
            String missing = "";
            if (this.filterType == null) {
                missing += " filterType";
            }
            if (this.color == null) {
                missing += " color";
            }
            if (this.radius == null) {
                missing += " radius";
            }
            if (this.horizontalOffset == null) {
                missing += " horizontalOffset";
            }
            if (this.verticalOffset == null) {
                missing += " verticalOffset";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_GraphicFilters_GraphicFilter(
                    this.filterType,
                    this.color,
                    this.radius,
                    this.horizontalOffset,
                    this.verticalOffset);
        }
    }

}
