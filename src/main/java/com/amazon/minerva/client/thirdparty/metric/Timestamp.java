/*
 * Records an instant as epoch milliseconds together with the time zone it was taken in; now() is
 * the only way to create one, and equality, hashing and toString all depend on both fields.
 */
package com.amazon.minerva.client.thirdparty.metric;

import java.util.Objects;
import java.util.TimeZone;

public final class Timestamp {
    private final long epochMillis;
    private final TimeZone timeZone;

    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis(), TimeZone.getDefault());
    }

    private Timestamp(final long epochMillis, final TimeZone timeZone) {
        this.epochMillis = epochMillis;
        this.timeZone = timeZone;
    }

    public long getEpochMillis() {
        return this.epochMillis;
    }

    public TimeZone getTimeZone() {
        // Returns a clone because TimeZone is mutable, so changing the returned zone leaves this
        // instance unaffected.
        return (TimeZone) this.timeZone.clone();
    }

    /**
     * The offset from UTC at this instant in milliseconds, including daylight saving, e.g. 3600000
     * for one hour ahead.
     */
    public int getTimeZoneOffset() { return this.timeZone.getOffset(this.epochMillis); }

    public boolean equals(final Object obj) {
        if(this == obj) {
            return true;
        } else if(obj != null && this.getClass() == obj.getClass()) {
            final Timestamp timestamp = (Timestamp)obj;
            return this.epochMillis == timestamp.epochMillis && Objects.equals(this.timeZone, timestamp.timeZone);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Objects.hash(this.epochMillis, this.timeZone);
    }

    public String toString() {
        // Formats as millis@zoneId, e.g. 0@UTC.
        return this.epochMillis + "@" + this.timeZone.getID();
    }
}
