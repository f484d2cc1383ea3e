/*
 * Holds one gradient's settings in final fields: a type, an angle, matching input and color
 * ranges, two line endpoints, a center and radius, plus an optional spread method and units. The
 * nested Builder collects values through chained setters, and build() checks that every field
 * except spreadMethod and units was set before calling the private constructor. That constructor
 * is the only way an instance is made. Instances act as value objects: equals compares field by
 * field against any Gradient through its getters, and hashCode mixes the same fields, so equal
 * gradients hash alike.
 */
package com.amazon.apl.android.primitive;

import com.amazon.apl.enums.GradientSpreadMethod;
import com.amazon.apl.enums.GradientType;
import com.amazon.apl.enums.GradientUnits;

import java.util.Arrays;

final class AutoValue_Gradient extends Gradient {

    private final GradientType type;
    private final float angle;
    /**
     * The array is kept as passed to the builder, not copied, and getInputRange returns this same
     * array, so later writes to it by any holder are seen here and change equals and hashCode
     * results.
     */
    private final float[] inputRange;
    private final int[] colorRange;
    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;
    private final float centerX;
    private final float centerY;
    private final float radius;
    /**
     * May be null, along with units, because build() does not require them; equals and hashCode
     * handle that null case explicitly.
     */
    private final GradientSpreadMethod spreadMethod;
    private final GradientUnits units;

    /**
     * Private, so build() is its only caller; it does no checks of its own because build() has
     * already rejected nulls for type and both arrays.
     */
    private AutoValue_Gradient(
            GradientType type,
            float angle,
            float[] inputRange,
            int[] colorRange,
            float x1,
            float y1,
            float x2,
            float y2,
            float centerX,
            float centerY,
            float radius,
            GradientSpreadMethod spreadMethod,
            GradientUnits units) {
        this.type = type;
        this.angle = angle;
        this.inputRange = inputRange;
        this.colorRange = colorRange;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.spreadMethod = spreadMethod;
        this.units = units;
    }

    @Override
    public GradientType getType() {
        return type;
    }

    @Override
    public float getAngle() {
        return angle;
    }

    @Override
    public float[] getInputRange() {
        return inputRange;
    }

    @Override
    public int[] getColorRange() {
        return colorRange;
    }

    @Override
    public float getX1() {
        return x1;
    }

    @Override
    public float getY1() {
        return y1;
    }

    @Override
    public float getX2() {
        return x2;
    }

    @Override
    public float getY2() {
        return y2;
    }

    @Override
    public float getCenterX() {
        return centerX;
    }

    @Override
    public float getCenterY() {
        return centerY;
    }

    @Override
    public float getRadius() {
        return radius;
    }

    @Override
    public GradientSpreadMethod getSpreadMethod() {
        return spreadMethod;
    }

    @Override
    public GradientUnits getUnits() {
        return units;
    }

    /**
     * Arrays go through Arrays.toString so their contents are printed, for example "[0.0, 1.0]",
     * rather than an array identity string.
     */
    @Override
    public String toString() {
        return "Gradient{"
                + "type=" + type + ", "
                + "angle=" + angle + ", "
                + "inputRange=" + Arrays.toString(inputRange) + ", "
                + "colorRange=" + Arrays.toString(colorRange) + ", "
                + "x1=" + x1 + ", "
                + "y1=" + y1 + ", "
                + "x2=" + x2 + ", "
                + "y2=" + y2 + ", "
                + "centerX=" + centerX + ", "
                + "centerY=" + centerY + ", "
                + "radius=" + radius + ", "
                + "spreadMethod=" + spreadMethod + ", "
                + "units=" + units
                + "}";
    }

    /**
     * Accepts any Gradient, not just this class, reading the other side through its getters,
     * except that for another AutoValue_Gradient the array fields are read directly. Floats
     * compare by Float.floatToIntBits, so NaN equals NaN while 0.0f and -0.0f differ. Arrays
     * compare element by element with Arrays.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Gradient) {
            Gradient that = (Gradient) o;
            // type is dereferenced without a null check because the builder rejects a null type
            // and build() requires it, so it is never null here.
            return (this.type.equals(that.getType()))
                    && (Float.floatToIntBits(this.angle) == Float.floatToIntBits(that.getAngle()))
                    && (Arrays.equals(this.inputRange, (that instanceof AutoValue_Gradient) ? ((AutoValue_Gradient) that).inputRange : that.getInputRange()))
                    && (Arrays.equals(this.colorRange, (that instanceof AutoValue_Gradient) ? ((AutoValue_Gradient) that).colorRange : that.getColorRange()))
                    && (Float.floatToIntBits(this.x1) == Float.floatToIntBits(that.getX1()))
                    && (Float.floatToIntBits(this.y1) == Float.floatToIntBits(that.getY1()))
                    && (Float.floatToIntBits(this.x2) == Float.floatToIntBits(that.getX2()))
                    && (Float.floatToIntBits(this.y2) == Float.floatToIntBits(that.getY2()))
                    && (Float.floatToIntBits(this.centerX) == Float.floatToIntBits(that.getCenterX()))
                    && (Float.floatToIntBits(this.centerY) == Float.floatToIntBits(that.getCenterY()))
                    && (Float.floatToIntBits(this.radius) == Float.floatToIntBits(that.getRadius()))
                    && ((this.spreadMethod == null) ? (that.getSpreadMethod() == null) : this.spreadMethod.equals(that.getSpreadMethod()))
                    && ((this.units == null) ? (that.getUnits() == null) : this.units.equals(that.getUnits()));
        }
        return false;
    }

    /**
     * Starts at 1 and, for each field in the order equals checks them, multiplies by 1000003 and
     * then XORs in that field's hash; int overflow just wraps. Floats use floatToIntBits and
     * arrays use Arrays.hashCode, matching equals so equal gradients give equal hashes. The first
     * step yields 1000003 ^ type.hashCode(), and a null spreadMethod or units contributes 0.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= type.hashCode();
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(angle);
        h$ *= 1000003;
        h$ ^= Arrays.hashCode(inputRange);
        h$ *= 1000003;
        h$ ^= Arrays.hashCode(colorRange);
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(x1);
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(y1);
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(x2);
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(y2);
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(centerX);
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(centerY);
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(radius);
        h$ *= 1000003;
        h$ ^= (spreadMethod == null) ? 0 : spreadMethod.hashCode();
        h$ *= 1000003;
        h$ ^= (units == null) ? 0 : units.hashCode();
        return h$;
    }

    /**
     * The float properties are held as boxed Float so that null means "not yet set"; this lets
     * build() tell an unset value from an explicit 0f. Setters return this for chaining and may be
     * called again, in which case the last value wins.
     */
    static final class Builder extends Gradient.Builder {
        private GradientType type;
        private Float angle;
        private float[] inputRange;
        private int[] colorRange;
        private Float x1;
        private Float y1;
        private Float x2;
        private Float y2;
        private Float centerX;
        private Float centerY;
        private Float radius;
        private GradientSpreadMethod spreadMethod;
        private GradientUnits units;

        @Override
        public Gradient.Builder type(GradientType type) {
            // A null type, inputRange or colorRange is rejected at set time, so build() only finds
            // these null when their setter was never called.
            if (type == null) {
                throw new NullPointerException("Null type");
            }
            this.type = type;
            return this;
        }

        @Override
        public Gradient.Builder angle(float angle) {
            this.angle = angle;
            return this;
        }

        @Override
        public Gradient.Builder inputRange(float[] inputRange) {
            if (inputRange == null) {
                throw new NullPointerException("Null inputRange");
            }
            this.inputRange = inputRange;
            return this;
        }

        @Override
        public Gradient.Builder colorRange(int[] colorRange) {
            if (colorRange == null) {
                throw new NullPointerException("Null colorRange");
            }
            this.colorRange = colorRange;
            return this;
        }

        @Override
        public Gradient.Builder x1(float x1) {
            this.x1 = x1;
            return this;
        }

        @Override
        public Gradient.Builder y1(float y1) {
            this.y1 = y1;
            return this;
        }

        @Override
        public Gradient.Builder x2(float x2) {
            this.x2 = x2;
            return this;
        }

        @Override
        public Gradient.Builder y2(float y2) {
            this.y2 = y2;
            return this;
        }

        @Override
        public Gradient.Builder centerX(float centerX) {
            this.centerX = centerX;
            return this;
        }

        @Override
        public Gradient.Builder centerY(float centerY) {
            this.centerY = centerY;
            return this;
        }

        @Override
        public Gradient.Builder radius(float radius) {
            this.radius = radius;
            return this;
        }

        @Override
        public Gradient.Builder spreadMethod(GradientSpreadMethod spreadMethod) {
            // No null check here or in units(): both are optional and may stay null through
            // build().
            this.spreadMethod = spreadMethod;
            return this;
        }

        @Override
        public Gradient.Builder units(GradientUnits units) {
            this.units = units;
            return this;
        }

        /**
         * Gathers the name of every unset required property, each with a leading space, then
         * throws a single IllegalStateException listing them all. For example, with type and
         * radius unset the message is "Missing required properties: type radius".
         */
        @Override
        public Gradient build() {
            String missing = "";
            if (this.type == null) {
                missing += " type";
            }
            if (this.angle == null) {
                missing += " angle";
            }
            if (this.inputRange == null) {
                missing += " inputRange";
            }
            if (this.colorRange == null) {
                missing += " colorRange";
            }
            if (this.x1 == null) {
                missing += " x1";
            }
            if (this.y1 == null) {
                missing += " y1";
            }
            if (this.x2 == null) {
                missing += " x2";
            }
            if (this.y2 == null) {
                missing += " y2";
            }
            if (this.centerX == null) {
                missing += " centerX";
            }
            if (this.centerY == null) {
                missing += " centerY";
            }
            if (this.radius == null) {
                missing += " radius";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The boxed Floats unbox here; every one was checked non-null above, so unboxing
            // cannot throw.
            return new AutoValue_Gradient(
                    this.type,
                    this.angle,
                    this.inputRange,
                    this.colorRange,
                    this.x1,
                    this.y1,
                    this.x2,
                    this.y2,
                    this.centerX,
                    this.centerY,
                    this.radius,
                    this.spreadMethod,
                    this.units);
        }
    }
}
