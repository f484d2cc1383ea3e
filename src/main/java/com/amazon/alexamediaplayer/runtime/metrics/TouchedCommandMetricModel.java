/*
 * Holds one in-flight touched-command measurement for NPSMetricReporter: metric name, presentation
 * session id, start time, a timeout chosen from the name, and optional event-dispatch and
 * directive-received timestamps. calculateLatencyForSubLegs turns these into four latency values;
 * the latency getters return null until it has run.
 */
package com.amazon.alexamediaplayer.runtime.metrics;

public final class TouchedCommandMetricModel {
    private String metricName;
    private String presentationSessionId;
    private Long startTimeInMilliSeconds;
    private Long timeOutInMilliSeconds;
    private Long eventDispatchTimeInMilliSeconds;
    private Long directiveRcvdTimeInMilliSeconds;

    private Long endToEndLatency;
    private Long buttonClickedToDispatchEventLatency;
    private Long dispatchEventToDirectiveRcvdLatency;
    private Long directiveRcvdToRenderLatency;

    private static Long ZERO = 0L;


    TouchedCommandMetricModel(String metricName, String presentationSessionId, Long startTimeInMilliSeconds) {
        this.metricName = metricName;
        this.presentationSessionId = presentationSessionId;
        this.startTimeInMilliSeconds = startTimeInMilliSeconds;

        // Example: "trackPaused" or "SeekToPosition" get 1000 ms, while any other name, unknown
        // ones included, gets 5000 ms; metricName must be non-null for equals to be called.
        if ((metricName.equals(MetricConstants.PAUSE_COMMAND_METRIC_NAME)) ||
                (metricName.equals(MetricConstants.SEEK_COMMAND_METRIC_NAME))) {
            this.timeOutInMilliSeconds = MetricConstants.PAUSE_SEEK_TIMEOUT_IN_MILLISECONDS;
        } else {
            this.timeOutInMilliSeconds = MetricConstants.NEXT_PREV_PLAY_TIMEOUT_IN_MILLISECONDS;
        }
    }

    public Long getStartTimeInMilliSeconds() {
        return this.startTimeInMilliSeconds;
    }

    public Long gettimeOutInMilliSeconds() {
        return this.timeOutInMilliSeconds;
    }

    public String getPresentationSessionId() {
        return this.presentationSessionId;
    }

    public String getMetricName() {
        return this.metricName;
    }

    /**
     * The session id is mutable so a pending measurement can follow a new presentation session
     * before it is recorded.
     */
    public void updatePresentationSessionid(String presentationSessionId) {
        this.presentationSessionId = presentationSessionId;
    }

    public void setEventDispatchAndDirectiveRcvdTime(Long eventDispatchTimeInMilliSeconds,
                                                     Long directiveRcvdTimeInMilliSeconds) {

        if (this.eventDispatchTimeInMilliSeconds == ZERO) {
            return;
        }

        this.eventDispatchTimeInMilliSeconds = eventDispatchTimeInMilliSeconds;
        this.directiveRcvdTimeInMilliSeconds = directiveRcvdTimeInMilliSeconds;
        return;
    }

    public void calculateLatencyForSubLegs(Long endTimeInMilliSeconds) {
        // End-to-end latency is measured from the start time given at construction, regardless of
        // any sub-leg timestamps.
        this.endToEndLatency = endTimeInMilliSeconds - this.startTimeInMilliSeconds;
        // Only the dispatch time is tested; when it is set, the directive-received time is used as
        // well, so both should be supplied together.
        if (this.eventDispatchTimeInMilliSeconds != null) {
            this.buttonClickedToDispatchEventLatency = this.eventDispatchTimeInMilliSeconds - this.startTimeInMilliSeconds;
            this.dispatchEventToDirectiveRcvdLatency = this.directiveRcvdTimeInMilliSeconds - this.eventDispatchTimeInMilliSeconds;
            this.directiveRcvdToRenderLatency = endTimeInMilliSeconds - this.directiveRcvdTimeInMilliSeconds;
        } else {
            // Without dispatch timing all three sub-legs are reported as 0 ms, so only the
            // end-to-end value is meaningful in that case.
            this.buttonClickedToDispatchEventLatency = 0L;
            this.dispatchEventToDirectiveRcvdLatency = 0L;
            this.directiveRcvdToRenderLatency = 0L;
        }
    }

    public Long getEndToEndLatency() {
        return endToEndLatency;
    }

    public Long getButtonClickedToDispatchEventLatency() {
        return buttonClickedToDispatchEventLatency;
    }

    public Long getDispatchEventToDirectiveRcvdLatency() {
        return dispatchEventToDirectiveRcvdLatency;
    }

    public Long getDirectiveRcvdToRenderLatency() {
        return directiveRcvdToRenderLatency;
    }
}
