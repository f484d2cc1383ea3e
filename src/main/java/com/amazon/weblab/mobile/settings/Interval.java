/*
 * Stores a value and its unit and converts only when asked. TimeUnit.convert truncates, so 90
 * seconds in minutes gives 1.
 */
package com.amazon.weblab.mobile.settings;

import java.util.concurrent.TimeUnit;

/**
 * A length of time in a given unit.
 */
public final class Interval {
    private final long mValue;
    private final TimeUnit mUnit;

    public Interval(long value, TimeUnit unit) {
        if (unit == null) {
            throw new IllegalArgumentException("unit can't be null");
        }
        mValue = value;
        mUnit = unit;
    }

    public long convertTo(TimeUnit unit) {
        return unit.convert(mValue, mUnit);
    }
}
