/*
 * Holds a gradient as a value built through its Builder. It carries a GradientType, an angle, a
 * float array of input stops and an int array of colours, two endpoint pairs, a centre and a
 * radius, a spread method and units. Both range arrays are returned as array references, so
 * whether a caller may share or change them depends on the implementing class.
 */
package com.amazon.apl.android.primitive;

import com.amazon.apl.enums.GradientSpreadMethod;
import com.amazon.apl.enums.GradientType;
import com.amazon.apl.enums.GradientUnits;

/**
 * A linear or radial colour gradient.
 */
public abstract class Gradient {
    public abstract GradientType getType();

    public abstract float getAngle();

    public abstract float[] getInputRange();

    public abstract int[] getColorRange();

    public abstract float getX1();

    public abstract float getY1();

    public abstract float getX2();

    public abstract float getY2();

    public abstract float getCenterX();

    public abstract float getCenterY();

    public abstract float getRadius();

    public abstract GradientSpreadMethod getSpreadMethod();

    public abstract GradientUnits getUnits();

    /**
     * Setters mirror the getters without the get prefix. Each returns the builder, so a gradient
     * is set up in one chained expression ending in build().
     */
    public abstract static class Builder {
        public abstract Builder type(GradientType type);

        public abstract Builder angle(float angle);

        public abstract Builder inputRange(float[] inputRange);

        public abstract Builder colorRange(int[] colorRange);

        public abstract Builder x1(float x1);

        public abstract Builder y1(float y1);

        public abstract Builder x2(float x2);

        public abstract Builder y2(float y2);

        public abstract Builder centerX(float centerX);

        public abstract Builder centerY(float centerY);

        public abstract Builder radius(float radius);

        public abstract Builder spreadMethod(GradientSpreadMethod spreadMethod);

        public abstract Builder units(GradientUnits units);

        public abstract Gradient build();
    }
}
