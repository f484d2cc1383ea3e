package com.amazon.alexa.datastore.client.utils.time;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {
    private static final String TAG = TimeUtils.class.getSimpleName();

    /**
     * Validate the timestamp
     *
     * @param timestamp timestamp to validate
     * @throws InvalidTimestampException if the timestamp is malformed or in the past
     */
    public static void validateTimestamp(String timestamp) throws InvalidTimestampException {

        // Splits the input into date-time, fraction and zone, then checks each part. For example,
        // "2030-01-01T10:00:00.123+05:30" gives "2030-01-01T10:00:00", ".123" and "+05:30".
        String datePart = extractDateTime(timestamp);
        String timeZonePart = extractTimeZone(timestamp.replace(datePart, ""));
        String millisecondsPart = extractMilliseconds(timestamp.replace(datePart, "").replace(timeZonePart, ""));

        // Reassembly must reproduce the input exactly. For example, "2030-01-01T10:00:00x.5Z"
        // splits into ".5" and "Z", and the stray "x" makes the comparison fail.
        if (!timestamp.equals(datePart + millisecondsPart + timeZonePart)) {
            throw new InvalidTimestampException("Unexpected characters in timestamp");
        }

        Date convertedDateTime = validateDateTime(datePart);

        if (convertedDateTime == null) {
            throw new InvalidTimestampException("Invalid date-time");
        }

        Integer timeZoneOffsetInMillis = validateTimeZoneAndReturnOffset(timeZonePart);

        if (timeZoneOffsetInMillis == null) {
            throw new InvalidTimestampException("Invalid timezone");
        }

        if (!isValidMilliseconds(millisecondsPart)) {
            throw new InvalidTimestampException("Invalid milliseconds");
        }

        // Runs last, so only a well-formed timestamp reaches the clock comparison.
        if (isPastTimestamp(convertedDateTime, timeZoneOffsetInMillis)) {
            Log.e(TAG, "Timestamp is in the past");
            throw new InvalidTimestampException("Timestamp is in the past");
        }
    }

    /**
     * Function to extract the leading date and time part of the timestamp
     * Expected format of that part : yyyy-MM-ddTHH:mm:ss
     *
     * @param timestamp full timestamp
     * @return dateTimeWithoutTimeZone
     * @throws InvalidTimestampException if the timestamp is too short
     */
    private static String extractDateTime(final String timestamp) throws InvalidTimestampException {
        int timestampLength = timestamp.length();

        // The date-time part has a fixed width. Anything after these 19 characters is treated as
        // fraction and zone.
        int expectedDateTimeLength = 19; // "yyyy-MM-dd'T'HH:mm:ss"
        if (timestampLength < expectedDateTimeLength) {
            throw new InvalidTimestampException("Too few characters in timestamp");
        }
        return timestamp.substring(0, expectedDateTimeLength);
    }

    /**
     * Receives only the text after the date-time. A trailing "Z" takes precedence; otherwise the
     * last sign starts the offset, so the fraction's digits before it are excluded.
     */
    private static String extractTimeZone(final String timestampTimeZone) throws InvalidTimestampException {

        if (timestampTimeZone.endsWith("Z")) {
            return "Z";
        }
        if (timestampTimeZone.contains("+")) {
            int index = timestampTimeZone.lastIndexOf("+");
            return timestampTimeZone.substring(index);

        }
        if (timestampTimeZone.contains("-")) {
            int index = timestampTimeZone.lastIndexOf("-");
            return timestampTimeZone.substring(index);

        }
        throw new InvalidTimestampException("Timezone offset not present");
    }

    /**
     * Receives the text with the zone already removed. An empty result means no fraction, which
     * isValidMilliseconds accepts.
     */
    private static String extractMilliseconds(String timestampMilliseconds) {
        if (!timestampMilliseconds.contains(".")) {
            return "";
        }
        int index = timestampMilliseconds.indexOf(".");
        return timestampMilliseconds.substring(index);
    }

    /**
     * Function to validate the extracted date-time
     *
     * @param dateTime extracted date-time
     * @return convertedDateTime, or null if parsing fails
     */
    @SuppressLint("SimpleDateFormat")
    private static Date validateDateTime(final String dateTime) {

        try {
            // A new formatter per call, because SimpleDateFormat instances must not be shared
            // across threads.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            // Non-lenient parsing rejects out-of-range fields such as month 13 or hour 25 instead
            // of rolling them over.
            sdf.setLenient(false);  // Enforce strict parsing
            // Parses the wall time as GMT. The zone offset is applied separately in
            // isPastTimestamp.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            return sdf.parse(dateTime);

        } catch (ParseException e) {
            Log.e(TAG, String.format("Parsing failed for timestamp: %s. Error: %s", dateTime, e.getMessage()));
            return null;
        }
    }

    /**
     * Function to validate the extracted time zone
     * valid format  : Z | +HH:mm | -HH:mm  [ HH = 00 to 14, mm = 00 to 59 ]
     *
     * @param timeZone extracted time zone
     * @return offset in milliseconds, or null if the extracted time zone is invalid
     */
    private static Integer validateTimeZoneAndReturnOffset(final String timeZone) {

        if (timeZone.equals("Z")) {
            return 0;
        }

        int sign = 0; // +1 for "+", -1 for "-"

        if (timeZone.startsWith("+")) {
            sign = 1;
        } else if (timeZone.startsWith("-")) {
            sign = -1;
        }

        if (sign == 0) {
            return null;
        }

        final String timeZoneWithoutSign = timeZone.substring(1); // HH:mm

        if (timeZoneWithoutSign.matches("\\d{2}:\\d{2}")) {
            int hour = Integer.parseInt(timeZoneWithoutSign.substring(0, 2));
            int min = Integer.parseInt(timeZoneWithoutSign.substring(3)); // Skip ":"

            // Hours run 00-14 and minutes 00-59, so "+15:00" and "+05:60" both return null.
            if (hour < 0 || hour > 14 || min < 0 || min > 59) {
                return null;
            }
            int timeZoneOffsetInMinutes = (hour * 60) + min;
            // Example: "-05:30" gives -(5 * 60 + 30) * 60 * 1000 = -19,800,000 ms.
            return sign * timeZoneOffsetInMinutes * 60 * 1000;

        }
        return null;
    }

    /**
     * Function to validate extracted milliseconds part.
     * valid format  :  empty | .m | .mm  | .mmm | .mmmm | .mmmmm | .mmmmmm
     *
     * @param milliseconds extracted milliseconds part
     * @return true iff extracted milliseconds is valid
     */
    private static boolean isValidMilliseconds(final String milliseconds) {

        if (milliseconds.isEmpty()) {
            return true;
        }
        // One to six digits after the dot. ".1234567" and a lone "." are rejected.
        return milliseconds.matches("\\.\\d{1,6}");
    }

    /**
     * Function to validate provided timestamp is in past or in future with respect to current time.
     *
     * @param providedTimestamp in converted format
     * @param providedTimestampTimeZoneOffsetInMillis time zone offset of the provided timestamp
     * @return true iff provided timestamp is in past else false.
     */
    private static boolean isPastTimestamp(final Date providedTimestamp,
                                           final int providedTimestampTimeZoneOffsetInMillis) {

        long currentTimeInMillis = System.currentTimeMillis();
        // The parsed time is the wall time read as GMT, so subtracting the offset yields the real
        // UTC instant. For example, 10:00 at "+02:00" becomes 08:00 UTC, which is 7,200,000 ms
        // earlier.
        long providedTimestampInMillis = providedTimestamp.getTime() - providedTimestampTimeZoneOffsetInMillis;

        // A timestamp exactly equal to the current millisecond counts as not past.
        return providedTimestampInMillis < currentTimeInMillis;
    }

    /**
     * beginTime must be a System.nanoTime() reading. Wall-clock millis would give a meaningless
     * difference.
     */
    public static long getElapsedMillis(long beginTime) {
        long endtime = System.nanoTime();
        long diff = endtime - beginTime;
        return TimeUnit.NANOSECONDS.toMillis(diff);
    }
}
