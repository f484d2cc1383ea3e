package amazon.speech.simclient.metrics.upl.client;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * An object representing a particular timepoint to be used in its creation
 * of a processing point.  This object has a static convenience method for creating
 * a timepoint based upon the current system clock time.
 */
public class UplTimePoint {

    /**
     * One hour expressed in milliseconds, 3,600,000.
     */
    private static final long TOLERANCE_MS = TimeUnit.HOURS.toMillis(1);

    private final long mUpTimeMS;

    /**
     * Kept only for toString; it is not sent when recording.
     */
    private final long mUnixTimeMS;

    /**
     * Captures uptime and wall clock back to back, so both describe nearly the same instant.
     */
    public static UplTimePoint now() {
        return new UplTimePoint(currentUpTimeMS(),
                currentUnixTimeMS());
    }

    /**
     * Private so the only way to obtain a time point is now().
     */
    private UplTimePoint(long upTimeMs,
                         long unixTimeMS) {

        this.mUpTimeMS = upTimeMs;

        this.mUnixTimeMS = unixTimeMS;

    }

    public long getUpTimeMS() {
        return this.mUpTimeMS;
    }

    private static long currentUpTimeMS() {
        return SystemClock.elapsedRealtime();
    }

    private static long currentUnixTimeMS() {
        return System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "UplTimePoint{" +
                "mUpTimeMS=" + mUpTimeMS +
                ", mUnixTimeMS=" + mUnixTimeMS +
                '}';
    }
}
