/*
 * Lists the display time units, each with a string identical to its constant name.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

/**
 * Represents the possible time units used for display time.
 */
public enum TimeUnit {
    SECOND("SECOND"),
    MILLISECOND("MILLISECOND");
    private String mTimeUnit;

    TimeUnit(String timeUnit) {
        mTimeUnit = timeUnit;
    }

    /**
     * Exact, case-sensitive match, so "second" in lowercase throws IllegalArgumentException, and
     * null throws NullPointerException.
     */
    public static TimeUnit getValue(String timeUnit) {
        switch (timeUnit) {
            case "SECOND":
                return SECOND;
            case "MILLISECOND":
                return MILLISECOND;
            default:
                throw new IllegalArgumentException("Unexpected value: " + timeUnit);
        }
    }

    @Override
    public String toString() {
        return mTimeUnit;
    }
}
