/*
 * Names the unit of a time value; each constant's text equals its own name, and getValue maps that
 * text back to the constant.
 */
package amazon.speech.model.cardrenderer;

/** <p>Defines the different types of time unit. </p> */
public enum  TimeUnit {
    SECOND("SECOND"),
    MILLISECOND("MILLISECOND");

    private String mTimeUnit;

    TimeUnit(final String timeUnit) {
        mTimeUnit = timeUnit;
    }

    public static TimeUnit getValue(final String timeUnit) {
        // A null argument throws NullPointerException; any other unlisted text, including lower
        // case "second", throws IllegalArgumentException.
        switch (timeUnit) {
            case "SECOND":
                return SECOND;
            case "MILLISECOND":
                return MILLISECOND;
            default:
                throw new IllegalArgumentException("Unexpected value: " + timeUnit);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return mTimeUnit;
    }
}
