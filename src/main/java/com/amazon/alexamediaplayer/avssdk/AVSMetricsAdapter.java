/*
 * Turns metric events from the AVS library into either TimeSequenceBuilder records or
 * Alexa.Commons.Metrics counts and timers. The library calls the inner AVSMetricProxy, which
 * forwards each event to the enclosing adapter's recordMetric. That method splits the event's data
 * points into string metadata and numeric counter or duration values. It then routes the whole
 * event down exactly one path: an association, a sequence entry, or one metric per numeric value
 * tagged with all the metadata. close releases the proxy once the adapter is no longer needed.
 */
package com.amazon.alexamediaplayer.avssdk;

import android.text.TextUtils;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.DataPoint;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.DataPointVector;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.DataType;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricEvent;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexamediaplayer.metrics.MetadataMetric;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.timesequencebuilder.api.TimeSequenceEntry;
import com.amazon.timesequencebuilder.api.TimeSequenceErrorEntry;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.api.TimeSequenceSessionMetaEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sends metrics from the AVS Library to Alexa.Commons.Metrics and TimeSequenceBuilder.
 * Since the AVS library's IMetricsRecorder is not compatible with Alexa.Commons.Metrics (e.g.
 * there are no DataTypes) this adapter serves to communicate the metrics in a compatible format.
 */
public class AVSMetricsAdapter {
    /**
     * String data points with these names decide, in recordMetric, whether an event becomes a
     * TimeSequenceBuilder record instead of plain metrics.
     */
    static final String TSB_KEY_SEGMENT_ID = "segment_id";
    static final String TSB_KEY_ACTOR = "actor";
    static final String TSB_KEY_ENTRY_TYPE = "entry_type";
    static final String TSB_KEY_ENTRY_NAME = "entry_name";
    static final String TSB_KEY_ERROR_DESCRIPTION = "error_description";
    static final String TSB_KEY_ERROR_RECOVERABLE = "error_recoverable";
    /**
     * The association keys are tested first in recordMetric, so an event carrying both of them
     * never becomes an entry, even if it also has the entry keys.
     */
    static final String TSB_KEY_ASSOCIATE_FROM = "association_from_id";
    static final String TSB_KEY_ASSOCIATE_TO = "association_to_id";

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(AVSMetricsAdapter.class);
    /**
     * Exact, case-sensitive values of entry_type matched by the switch in tryRecordTSBEntry;
     * "instance" in lower case falls to the default branch and is dropped.
     */
    private static final String TYPE_INSTANCE_NAME = "INSTANCE";
    private static final String TYPE_ERROR_NAME = "ERROR";
    private static final String TYPE_META_NAME = "SEQUENCE_META";


    /**
     * Keys whose values go into dedicated builder fields and so are left out of the generic
     * metadata copied by addTSBMetadata. Keys not listed, including a lone association key, are
     * copied as metadata.
     */
    private static final Set<String> RESERVED_KEYS = ImmutableSet.of(
            TSB_KEY_SEGMENT_ID,
            TSB_KEY_ACTOR,
            TSB_KEY_ENTRY_TYPE,
            TSB_KEY_ENTRY_NAME,
            TSB_KEY_ERROR_DESCRIPTION,
            TSB_KEY_ERROR_RECOVERABLE
    );
    private final IMetricsRecorder metricsRecorder;
    private final AVSMetricProxy avsMetricProxy;
    private final TimeSequenceBuilderClient timeSequenceBuilderClient;

    /**
     * Builds its own proxy, which is bound to this adapter because AVSMetricProxy is an inner
     * class.
     */
    public AVSMetricsAdapter(final IMetricsRecorder metricsRecorderService, TimeSequenceBuilderClient timeSequenceBuilderClient) {
        this.metricsRecorder = metricsRecorderService;
        this.timeSequenceBuilderClient = timeSequenceBuilderClient;
        this.avsMetricProxy = new AVSMetricProxy();
    }

    /**
     * A supplied proxy forwards events to the adapter instance it was created from, not
     * necessarily to this one.
     */
    public AVSMetricsAdapter(final IMetricsRecorder metricsRecorderService, final AVSMetricProxy avsMetricProxy,
                             TimeSequenceBuilderClient timeSequenceBuilderClient) {
        this.metricsRecorder = metricsRecorderService;
        this.avsMetricProxy = avsMetricProxy;
        this.timeSequenceBuilderClient = timeSequenceBuilderClient;
    }

    /**
     * @return MetricRecorderInterface to register with AVS Library to initiate sending metrics to Metrics/TimeSequenceBuilder.
     */
    public MetricRecorderInterface getMetricRecorderInterface() {
        return avsMetricProxy;
    }

    /**
     * Submits the metrics to Alexa.Commons.Metrics and/or TimeSequenceBuilder.
     *
     * @param event AVS metrics
     */
    public void recordMetric(MetricEvent event) {
        // The vector is taken before the event is closed, because nothing is read from the event
        // afterwards; the vector is released separately at the end of the loop.
        DataPointVector datapoints = event.getDataPoints();
        event.close();
        List<AvsFmlMetric> numberdatapoints = new ArrayList<>();
        // Copied into a HashMap because the default metadata may be immutable. A string data point
        // with the same name as a default key replaces the default.
        final Map<String, String> metaDataMap = new HashMap<>(getDefaultMetadata());

        // A data point that is neither STRING, COUNTER nor DURATION is dropped. When two string
        // points share a name, the later one wins.
        for (int i = 0; i < datapoints.size(); i++) {
            final DataPoint datapoint = datapoints.get(i);
            if (datapoint.getDataType() == DataType.STRING) {
                metaDataMap.put(datapoint.getName(), datapoint.getValue());
            }
            if (datapoint.getDataType() == DataType.COUNTER || datapoint.getDataType() == DataType.DURATION) {
                numberdatapoints.add(new AvsFmlMetric(datapoint.getName(), datapoint.getValue(), datapoint.getDataType()));
            }
        }
        // Safe only after the loop, since every value needed has already been copied into
        // metadataMap or an AvsFmlMetric.
        datapoints.delete(); //regardless, delete this object

        // Routing precedence, traced: with association_from_id, association_to_id and segment_id
        // all present, only an association is attempted. Any counters or durations in that event
        // are discarded, and the same holds for the entry path.
        if (metaDataMap.containsKey(TSB_KEY_ASSOCIATE_FROM) && metaDataMap.containsKey(TSB_KEY_ASSOCIATE_TO)) {
            tryCreateTSBAssociation(metaDataMap);
        } else if (metaDataMap.containsKey(TSB_KEY_SEGMENT_ID) && metaDataMap.containsKey(TSB_KEY_ACTOR) && metaDataMap.containsKey(TSB_KEY_ENTRY_TYPE)) {
            tryRecordTSBEntry(metaDataMap);
        } else {

            // Each numeric point shares the same map, so every string point of the event is
            // attached to every recorded metric.
            for (AvsFmlMetric currMetric : numberdatapoints) {
                currMetric.withMetadata(metaDataMap).record(metricsRecorder);
            }
        }
    }

    /**
     * recordMetric only checks that the keys exist, so their values are checked again here for
     * null or empty. Every failed check logs and returns without submitting anything.
     */
    private void tryRecordTSBEntry(Map<String, String> metaDataMap) {
        if (TextUtils.isEmpty(metaDataMap.get(TSB_KEY_ENTRY_TYPE))) {
            LOGGER.e("Entry is missing type, can't submit");
            return;
        }
        if (TextUtils.isEmpty(metaDataMap.get(TSB_KEY_SEGMENT_ID))) {
            LOGGER.e("Entry is missing segment, can't submit");
            return;
        }
        if (TextUtils.isEmpty(metaDataMap.get(TSB_KEY_ACTOR))) {
            LOGGER.e("Entry is missing actor, can't submit");
            return;
        }
        TimeSequenceEntry entry;
        String entryType = metaDataMap.get(TSB_KEY_ENTRY_TYPE);
        // entryType is non-empty at this point, so the string switch cannot hit a null.
        switch (entryType) {
            case TYPE_META_NAME:
                TimeSequenceSessionMetaEntry.Builder metaBuilder = new TimeSequenceSessionMetaEntry.Builder()
                        .segmentId(metaDataMap.get(TSB_KEY_SEGMENT_ID))
                        .actor(metaDataMap.get(TSB_KEY_ACTOR));
                addTSBMetadata(metaBuilder, metaDataMap);
                entry = metaBuilder.build();
                break;
            case TYPE_INSTANCE_NAME:
                if (TextUtils.isEmpty(metaDataMap.get(TSB_KEY_ENTRY_NAME))) {
                    LOGGER.e("Instance entry type missing name");
                    return;
                }
                TimeSequenceInstanceEntry.Builder simpleBuilder = new TimeSequenceInstanceEntry.Builder()
                        .segmentId(metaDataMap.get(TSB_KEY_SEGMENT_ID))
                        .actor(metaDataMap.get(TSB_KEY_ACTOR))
                        .name(metaDataMap.get(TSB_KEY_ENTRY_NAME));
                addTSBMetadata(simpleBuilder, metaDataMap);
                entry = simpleBuilder.build();
                break;
            case TYPE_ERROR_NAME:
                if (TextUtils.isEmpty(metaDataMap.get(TSB_KEY_ENTRY_NAME))) {
                    LOGGER.e("Error entry type missing name");
                    return;
                }
                if (TextUtils.isEmpty(metaDataMap.get(TSB_KEY_ERROR_DESCRIPTION))) {
                    LOGGER.e("Error entry type missing description");
                    return;
                }
                if (TextUtils.isEmpty(metaDataMap.get(TSB_KEY_ERROR_RECOVERABLE))) {
                    LOGGER.e("Error entry type missing recoverable");
                    return;
                }
                TimeSequenceErrorEntry.Builder errorBuilder = new TimeSequenceErrorEntry.Builder()
                        .segmentId(metaDataMap.get(TSB_KEY_SEGMENT_ID))
                        .actor(metaDataMap.get(TSB_KEY_ACTOR))
                        .name(metaDataMap.get(TSB_KEY_ENTRY_NAME))
                        .description(metaDataMap.get(TSB_KEY_ERROR_DESCRIPTION))
                        .recoverable(Boolean.parseBoolean(metaDataMap.get(TSB_KEY_ERROR_RECOVERABLE)));
                addTSBMetadata(errorBuilder, metaDataMap);
                entry = errorBuilder.build();
                break;
            // Unknown types are logged and skipped, so no entry reaches the client.
            default:
                LOGGER.e("Unrecognized TimeSequenceEntryType: [%s]", entryType);
                return;
        }
        // Reached only when one of the three builders produced an entry.
        timeSequenceBuilderClient.submitEntry(entry);
    }

    /**
     * Both keys are known to exist, but either value may still be empty. The log line comes before
     * the check, so rejected pairs still appear in the info log.
     */
    private void tryCreateTSBAssociation(Map<String, String> metaDataMap) {
        final String associateFrom = metaDataMap.get(TSB_KEY_ASSOCIATE_FROM);
        final String associateTo = metaDataMap.get(TSB_KEY_ASSOCIATE_TO);

        LOGGER.i("Trying to create association from: %s, to: %s", associateFrom, associateTo);

        if (TextUtils.isEmpty(associateFrom) || TextUtils.isEmpty(associateTo)) {
            LOGGER.e("Cannot create an association without associateFrom and associateTo");
            return;
        }
        timeSequenceBuilderClient.createAssociation(associateFrom, associateTo);
    }

    /**
     * Default metadata and any event string not in RESERVED_KEYS is attached, so entry_name and
     * the two error keys never appear twice.
     */
    private void addTSBMetadata(TimeSequenceEntry.BaseBuilder<?, ?> builder, Map<String, String> metaDataMap) {
        for (Map.Entry<String, String> metadataEntry : metaDataMap.entrySet()) {
            if (!RESERVED_KEYS.contains(metadataEntry.getKey())) {
                builder.withMetadata(metadataEntry.getKey(), metadataEntry.getValue());
            }
        }
    }

    /**
     * @return Default MetaData, if any, to be published with the metric.
     */
    protected Map<String, String> getDefaultMetadata() {
        // Subclasses can override this to seed every event's metadata. Event string points with
        // the same key take precedence over these values.
        return ImmutableMap.of();
    }

    /**
     * Cleans up AVSMetricsAdapter
     */
    public void close() {
        // The second constructor accepts any proxy, so this guards against a null one.
        if (avsMetricProxy != null) {
            avsMetricProxy.close();
        }
    }

    /**
     * Internal class to record the AVS libraries metrics
     */
    public class AVSMetricProxy extends MetricRecorderInterface {
        @Override
        public void recordMetric(MetricEvent event) {
            AVSMetricsAdapter.this.recordMetric(event);

        }
    }

    /**
     * Keeps the raw string value and its type until record, so parsing happens only on the
     * plain-metrics path.
     */
    static class AvsFmlMetric extends MetadataMetric {

        private final String value;
        private final DataType dataType;

        public AvsFmlMetric(String name, String value, DataType dataType) {
            super(name);
            this.value = value;
            this.dataType = dataType;

        }

        @Override
        public AvsFmlMetric withMetadata(Map<String, String> metadata) {
            return (AvsFmlMetric) super.withMetadata(metadata);
        }

        /**
         * A value that does not parse throws NumberFormatException out of recordMetric and skips
         * the remaining metrics of that event. For example, "1.5" works for COUNTER but fails for
         * DURATION, because Long.parseLong rejects decimals.
         */
        public void record(IMetricsRecorder metricsRecorder) {
            switch (dataType) {
                // recordMetric wraps only COUNTER and DURATION points, so this branch is not
                // reached from there.
                case STRING:
                    LOGGER.e("Cannot record STRING type datapoint");
                    break;
                case COUNTER:
                    metricsRecorder.recordCount(this, Double.parseDouble(value));
                    break;
                case DURATION:
                    metricsRecorder.recordTimerEvent(this, Long.parseLong(value));
                    break;
                default:
                    LOGGER.e("Unrecognized DataType, not recording: %s", dataType);
                    break;
            }
        }
    }

}
