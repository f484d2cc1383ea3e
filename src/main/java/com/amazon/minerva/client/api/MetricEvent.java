package com.amazon.minerva.client.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * One Minerva event: the group and schema it belongs to, its sampling rate in percent, its typed
 * data points and the predefined fields the client adds. What breaks the schema rules is noted
 * when it is added and makes the client refuse the whole event.
 */
public class MetricEvent {
    /**
     * A limit in characters; the key pattern also rules out empty keys.
     */
    static final int MAX_KEY_LENGTH = 64;
    static final int MAX_STRING_LENGTH = 1024;
    /**
     * Counts distinct keys, since a key added again replaces its value; predefined fields do not
     * count.
     */
    static final int MAX_DATA_POINTS = 100;
    private static final Pattern KEY_PATTERN = Pattern.compile("[A-Za-z0-9_.\\-]+");
    /**
     * Ids must be non-empty and hold no whitespace anywhere, so "a b" fails.
     */
    private static final Pattern ID_PATTERN = Pattern.compile("\\S+");

    private final String groupId;
    private final String schemaId;
    private final int sampleRate;
    private final Map<String, Object> dataPoints = new LinkedHashMap<>();
    private final Set<Predefined> predefineds = EnumSet.noneOf(Predefined.class);
    /**
     * The first rule broken while adding points; later ones are not noted.
     */
    private String violation;

    public MetricEvent(String groupId, String schemaId) {
        // A rate of 100 keeps every event that passes the schema rules.
        this(groupId, schemaId, 100);
    }

    public MetricEvent(String groupId, String schemaId, int sampleRate) {
        this.groupId = groupId;
        this.schemaId = schemaId;
        this.sampleRate = sampleRate;
    }

    public void addPredefined(Predefined predefined) {
        if (predefined == null) {
            noteViolation("null predefined field");
        } else {
            predefineds.add(predefined);
        }
    }

    /**
     * A null Long is noted as a violation rather than thrown on.
     */
    public void addLong(String key, Long value) {
        put(key, value);
    }

    public void addDouble(String key, double value) {
        // JSON cannot hold NaN or infinity, so these are refused here.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            noteViolation("value of " + key + " is not a finite number");
            return;
        }
        put(key, value);
    }

    public void addBoolean(String key, boolean value) {
        put(key, value);
    }

    public void addString(String key, String value) {
        // A null value falls through to put, which notes it as null.
        if (value != null && value.length() > MAX_STRING_LENGTH) {
            noteViolation("value of " + key + " is longer than " + MAX_STRING_LENGTH);
            return;
        }
        put(key, value);
    }

    public void addTimestamp(String key, Date timestamp) {
        addTimestamp(key, timestamp, TimeZone.getDefault());
    }

    /** Kept as epoch milliseconds and the zone's offset at that instant. */
    public void addTimestamp(String key, Date timestamp, TimeZone timeZone) {
        if (timestamp == null || timeZone == null) {
            put(key, null);
            return;
        }
        // For 1000 ms in a zone one hour ahead this keeps "1000@3600000"; the offset is in
        // milliseconds and includes daylight saving. It is a String, so it shares its type with
        // addString values.
        put(key, timestamp.getTime() + "@" + timeZone.getOffset(timestamp.getTime()));
    }

    /**
     * A key is 1 to 64 letters, digits, '_', '.' or '-'; a value is never null; a key added again
     * must keep its type (the new value replaces the old).
     */
    private void put(String key, Object value) {
        if (key == null || key.length() > MAX_KEY_LENGTH || !KEY_PATTERN.matcher(key).matches()) {
            noteViolation("invalid key " + key);
            return;
        }
        if (value == null) {
            noteViolation("value of " + key + " is null");
            return;
        }
        final Object old = dataPoints.get(key);
        // Long, Double, Boolean and String are distinct classes here, so a timestamp may replace a
        // string but a long may not replace a double.
        if (old != null && old.getClass() != value.getClass()) {
            noteViolation("key " + key + " changed type");
            return;
        }
        dataPoints.put(key, value);
    }

    private void noteViolation(String what) {
        if (violation == null) {
            violation = what;
        }
    }

    /** The first schema rule the event breaks, or null when it keeps them all. */
    String findSchemaViolation() {
        // Id and rate rules are reported before any violation noted while adding points.
        if (groupId == null || !ID_PATTERN.matcher(groupId).matches()) {
            return "invalid group id " + groupId;
        }
        if (schemaId == null || !ID_PATTERN.matcher(schemaId).matches()) {
            return "invalid schema id " + schemaId;
        }
        if (sampleRate < 1 || sampleRate > 100) {
            return "sampling rate " + sampleRate + " is not within 1..100";
        }
        if (violation != null) {
            return violation;
        }
        // An event with only predefined fields still counts as empty.
        if (dataPoints.isEmpty()) {
            return "no data points";
        }
        if (dataPoints.size() > MAX_DATA_POINTS) {
            return "more than " + MAX_DATA_POINTS + " data points";
        }
        return null;
    }

    int getSampleRate() {
        return sampleRate;
    }

    Set<Predefined> getPredefineds() {
        // Returns the live set, not a copy.
        return predefineds;
    }

    /** The event as kept for upload: ids, record time, data points and predefined values. */
    JSONObject toJson(long timeMillis, Map<Predefined, String> predefinedValues) throws JSONException {
        final JSONObject data = new JSONObject();
        for (Map.Entry<String, Object> point : dataPoints.entrySet()) {
            data.put(point.getKey(), point.getValue());
        }
        // Predefined fields go in after the data points, so one overwrites a data point of the
        // same name, such as a key "MODEL".
        for (Predefined predefined : predefineds) {
            final String value = predefinedValues.get(predefined);
            // A field with no value is left out rather than written as null.
            if (value != null) {
                data.put(predefined.name(), value);
            }
        }
        // The timestamp is the record time the caller passes, in epoch milliseconds.
        return new JSONObject()
                .put("groupId", groupId)
                .put("schemaId", schemaId)
                .put("timestamp", timeMillis)
                .put("data", data);
    }

    @Override
    public String toString() {
        return "MetricEvent{" + groupId + ", " + schemaId + ", " + dataPoints + ", " + predefineds + "}";
    }
}
