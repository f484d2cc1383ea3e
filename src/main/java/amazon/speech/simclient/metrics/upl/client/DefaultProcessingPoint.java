/*
 * Holds one latency sample (directive id, time point and type) and turns it into a Bundle for the
 * metrics service. The version is always "v1".
 */
package amazon.speech.simclient.metrics.upl.client;

import android.os.Bundle;

import lombok.EqualsAndHashCode;

/**
 * Lombok builds equals and hashCode from all four fields.
 */
@EqualsAndHashCode
public class DefaultProcessingPoint {
    private final String mVersion;
    private final String mDirectiveId;
    private final UplTimePoint mTimePoint;
    private final UplMetricsRecorder.UplType mUplType;

    DefaultProcessingPoint(final String directiveId,
                                  final UplTimePoint timePoint,
                                  final UplMetricsRecorder.UplType uplType) {
        this.mVersion = "v1";
        this.mDirectiveId = directiveId;
        this.mTimePoint = timePoint;
        this.mUplType = uplType;
    }

    /**
     * Only the uptime milliseconds go into "timestamp", and the Unix time is not sent. The type is
     * sent by enum name, for example Audio becomes "Audio". The constructor checks nothing, so a
     * null time point or type fails here with NullPointerException.
     */
    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("version", this.getVersion());
        bundle.putString("directiveId", this.getDirectiveId());
        bundle.putLong("timestamp", this.getLongTimePoint());
        bundle.putString("uplType", this.getStringUplType());
        return bundle;
    }

    public String getVersion() { return this.mVersion; }

    public String getDirectiveId() {
        return this.mDirectiveId;
    }

    protected long getLongTimePoint() { return this.mTimePoint.getUpTimeMS(); }

    public UplTimePoint getTimePoint() {
        return this.mTimePoint;
    }

    protected String getStringUplType() { return this.mUplType.name(); }

    public UplMetricsRecorder.UplType getUplType() { return this.mUplType; }
}
