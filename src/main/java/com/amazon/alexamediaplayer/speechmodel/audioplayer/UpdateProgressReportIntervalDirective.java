package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.Directive;

import com.amazon.alexamediaplayer.speechmodel.util.ModelLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the UpdateProgressReportIntervalDirective for {@link AudioPlayerDirective}
 */
public class UpdateProgressReportIntervalDirective extends AudioPlayerDirective {
    public static final String NAME = "UpdateProgressReportInterval";

    public static final String PROGRESS_REPORT_INTERVAL_MILLIS = "progressReportIntervalInMilliseconds";

    private static final NiceLogger LOGGER = ModelLogger.forClass(UpdateProgressReportIntervalDirective.class);

    // The interval, in milliseconds, for regular ProgressReportsDelayElapsed events during playback.
    // 0 indicates that no regular ProgressReportIntervalElapsed events are expected.
    private final long progressReportIntervalInMilliseconds;
    private final String eventId;

    /**
     * @return the interval, in milliseconds, for regular ProgressReportsDelayElapsed events during playback.
     * 0 indicates that no regular ProgressReportIntervalElapsed events are expected.
     */
    public long getProgressReportIntervalInMilliseconds() {
        return progressReportIntervalInMilliseconds;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Creates a new UpdateProgressReportIntervalDirective with the given payload.
     * @param payload the string representation of the JSON payload for this directive.
     * @param eventId correlationToken associated with this directive
     */
    private UpdateProgressReportIntervalDirective(String payload,
                                                  String eventId,
                                                  long progressReportIntervalInMilliseconds) {
        super(NAME, payload);
        this.progressReportIntervalInMilliseconds = progressReportIntervalInMilliseconds;
        this.eventId = eventId;
    }

    /**
     * Create a {@link UpdateProgressReportIntervalDirective} from a JSON string
     * @param payload the json formatted payload
     * @return a {@link UpdateProgressReportIntervalDirective} representation of the payload
     */
    public static Directive fromJsonPayload(String payload, String correlationToken) {
        try {
            JSONObject object = new JSONObject(payload);
            // A missing or non-numeric interval throws JSONException and makes the whole directive
            // null.
            long value = object.getLong(PROGRESS_REPORT_INTERVAL_MILLIS);
            // Negative intervals are clamped to 0, which means no periodic reports rather than a
            // parse failure.
            if (value < 0) {
                LOGGER.w("progress report interval was negative. Clipping to 0");
                value = 0;
            }

            return new UpdateProgressReportIntervalDirective(payload, correlationToken, value);
        } catch (JSONException e) {
            LOGGER.e(e, "Hit error while parsing json payload");
            // Callers must handle a null return; parse errors are logged, not thrown.
            return null;
        }
    }

    @Override
    public int hashCode() {
        // The interval is truncated to int before mixing, so intervals differing only in high bits
        // share a hash; equality still compares the full long.
        return super.hashCode() * 33 + (int) progressReportIntervalInMilliseconds;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UpdateProgressReportIntervalDirective) {

            UpdateProgressReportIntervalDirective other = (UpdateProgressReportIntervalDirective) obj;
            // The eventId takes no part in equality or the hash, so two directives differing only
            // in correlation token are equal.
            return (progressReportIntervalInMilliseconds == other.progressReportIntervalInMilliseconds
                    && super.equals(obj));
        }

        return false;
    }
}
