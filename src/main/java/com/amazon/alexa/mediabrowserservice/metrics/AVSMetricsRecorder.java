/*
 * Receives metric events from the AVS client SDK and sends each one either to a time-sequence
 * builder client, as an association or an entry, or to flexible-metrics publishers as counter and
 * timer metrics. initialize must run before recordMetric: it loads an experiment flag and builds
 * the recorder over a Minerva publisher, or over a logcat publisher when none is available.
 * recordMetric splits each event's data points into string annotations and numeric metrics, and
 * under treatments 1 and 2 tags both with "MC". It then tries an association, then an entry, and
 * records the numeric metrics only when neither applies.
 */
package com.amazon.alexa.mediabrowserservice.metrics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexa.flexiblemetrics.LogMetricsPublisher;
import com.amazon.alexa.flexiblemetrics.MetricsRecorderProvider;
import com.amazon.alexa.flexiblemetrics.api.IMetricWithMetadata;
import com.amazon.alexa.flexiblemetrics.api.IMetricsPublisher;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexa.flexiblemetrics.minerva.MinervaMetricsPublisherProvider;
import com.amazon.alexa.mediabrowserservice.flagdefinitions.WeblabMediaConvergenceFlag;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.DataPoint;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.DataPointVector;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.DataType;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricEvent;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.timesequencebuilder.api.TimeSequenceEntry;
import com.amazon.timesequencebuilder.api.TimeSequenceErrorEntry;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.api.TimeSequenceSessionMetaEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVSMetricsRecorder extends MetricRecorderInterface {

    private static final NiceLogger LOGGER = Logger.forClass(AVSMetricsRecorder.class);

    private final String programName;
    private final String sourceName;
    private final TimeSequenceBuilderClient timeSequenceBuilderClient;
    private IMetricsRecorder metricsRecorder;
    private List<IMetricsPublisher> metricsPublishers;
    private WeblabMediaConvergenceFlag weblabFlag;
    private int minervaTreatmentValue = -1;

    /**
     * Annotation keys that carry time-sequence routing data. They are kept out of entry metadata
     * and count as allowed keys in the session-meta check.
     */
    private static final Set<String> RESERVED_KEYS =
            ImmutableSet.of(
                    "segment_id",
                    "actor",
                    "entry_type",
                    "entry_name",
                    "error_description",
                    "error_recoverable");

    /**
     * The client may be null, which turns off both time-sequence paths.
     */
    public AVSMetricsRecorder(
            String programName,
            String sourceName,
            TimeSequenceBuilderClient timeSequenceBuilderClient) {
        this.programName = programName;
        this.sourceName = sourceName;
        this.timeSequenceBuilderClient = timeSequenceBuilderClient;
    }

    public IMetricsRecorder getMetricsRecorder() {
        return this.metricsRecorder;
    }

    public List<IMetricsPublisher> getMetricsPublishers() {
        return Collections.unmodifiableList(metricsPublishers);
    }

    /**
     * Returns whether a recorder was built. A missing flag is only logged, and it later means
     * treatment -1, so no "_MC" tagging.
     */
    public boolean initialize(Context context) {
        // Initialize Weblab flag
        weblabFlag = WeblabMediaConvergenceFlag.loadFlag(context.getPackageName());
        if (weblabFlag == null) {
            LOGGER.e("Cannot load weblab flag");
        }
        metricsPublishers = new ArrayList<>();
        IMetricsPublisher minervaMetricsPublisher =
                new MinervaMetricsPublisherProvider().getMetricsPublisher(context, programName, sourceName);
        if (minervaMetricsPublisher != null) {
            metricsPublishers.add(minervaMetricsPublisher);
        }

        // With no Minerva publisher, metrics still go to a logcat publisher at INFO level.
        if (metricsPublishers.size() == 0) {
            metricsPublishers.add(new LogMetricsPublisher(Log.INFO));
        }
        MetricsRecorderProvider recorderProvider = new MetricsRecorderProvider(metricsPublishers);
        metricsRecorder = recorderProvider.getMetricsRecorder();
        return metricsRecorder != null;
    }

    @Override
    public void recordMetric(MetricEvent event) {
        // The vector is taken before the event is closed and stays in use until delete below, so
        // it must not be read after that point.
        DataPointVector dataPoints = event.getDataPoints();
        event.close();

        // A fresh map for each event, seeded from the overridable defaults. String data points are
        // added to it, and it becomes the metadata of every metric and time-sequence record.
        Map<String, String> annotationData = getDefaultMetricEventMetadata();
        List<AvsFmlMetric> metrics = new ArrayList<>();

        // Check Weblab Flag Value
        int treatmentValue = -1;
        if (weblabFlag != null) {
            treatmentValue = weblabFlag.getIntValueForTreatment();
        }

        for (int i = 0; i < dataPoints.size(); ++i) {
            DataPoint dataPoint = dataPoints.get(i);

            LOGGER.d(
                    "Metric: name = "
                            + dataPoint.getName()
                            + " value = "
                            + dataPoint.getValue()
                            + " dataType = "
                            + dataPoint.getDataType());

            // The "MetricValue" data point is dropped entirely.
            if (dataPoint.getName().equals("MetricValue")) {
                continue;
            }

            // A string point whose name is already in the map overwrites the value, so the later
            // of two duplicate names wins.
            if (dataPoint.getDataType() == DataType.STRING) {
                annotationData.put(dataPoint.getName(), dataPoint.getValue());
            }

            // Only counter and duration points become metrics. Points of any other non-string type
            // are neither annotations nor metrics.
            if (dataPoint.getDataType() == DataType.COUNTER
                    || dataPoint.getDataType() == DataType.DURATION) {

                // Treatments 1 and 2 tag metric names with a media convergence suffix
                if (treatmentValue == 2
                        || treatmentValue == 1) {
                    metrics.add(
                            new AvsFmlMetric(
                                    dataPoint.getName() + "_MC",
                                    dataPoint.getValue(),
                                    dataPoint.getDataType()));
                } else {
                    // Default behavior
                    metrics.add(
                            new AvsFmlMetric(dataPoint.getName(), dataPoint.getValue(), dataPoint.getDataType()));
                }
            }
        }

        // Add tag to annotation based on wl
        if (treatmentValue == 2
                || treatmentValue == 1) {
            // An existing annotation "Foo" becomes "Foo_MC", and without one "MC" is set. Because
            // this happens after the loop, the annotation key then counts as an extra key in the
            // session-meta check.
            if (annotationData.containsKey("Annotation")) {
                String currentAnnotation = annotationData.get("Annotation");
                annotationData.put("Annotation", currentAnnotation + "_MC");
            } else {
                annotationData.put("Annotation", "MC");
            }
        }

        // Frees the native vector, since everything needed has already been copied into Java
        // strings and metrics.
        dataPoints.delete();

        /* If either of the associated TSB flags are present in the metadata:
         *     1. Try to add an association
         *     2. Try to add a TSB entry
         * Else, record as a normal metric
         */
        if (tryCreateTSBAssociation(annotationData)) {
            return;
        }

        if (tryRecordTSBEntry(annotationData)) {
            return;
        }

        // Each metric copies the shared annotation map into its own metadata before recording.
        for (AvsFmlMetric metric : metrics) {
            metric.withMetadata(annotationData).record(metricsRecorder);
        }
    }

    /**
     * Needs a client and non-empty entry_type, segment_id and actor. An unknown type, or a builder
     * missing its own required keys, also returns false, which sends the event to plain metric
     * recording.
     */
    private boolean tryRecordTSBEntry(Map<String, String> entryData) {
        String entryTypeStr = entryData.get("entry_type");
        String segmentId = entryData.get("segment_id");
        String actor = entryData.get("actor");

        if (timeSequenceBuilderClient == null
                || TextUtils.isEmpty(entryTypeStr)
                || TextUtils.isEmpty(segmentId)
                || TextUtils.isEmpty(actor)) {
            return false;
        }

        LOGGER.d("Recording TSB entry from entry data: %s", entryData);

        TimeSequenceEntry.BaseBuilder entryBuilder;

        switch (entryTypeStr) {
            case "SEQUENCE_META":
                entryBuilder = createSessionMetaEntryBuilder(entryData, segmentId, actor);
                break;
            case "INSTANCE":
                entryBuilder = createInstanceEntryBuilder(entryData, segmentId, actor);
                break;
            case "ERROR":
                entryBuilder = createErrorEntryBuilder(entryData, segmentId, actor);
                break;
            default:
                LOGGER.e(
                        "Unrecognized TimeSequenceEntryType: [%s]", entryTypeStr);
                return false;
        }

        if (entryBuilder == null) {
            LOGGER.e(
                    "TSB entry of type %s is missing expected flags in entry data [%s]",
                    entryTypeStr, entryData);
            return false;
        }

        addTSBMetadata(entryBuilder, entryData);

        // Metadata is added after the type-specific fields, and then the entry is built and
        // submitted.
        timeSequenceBuilderClient.submitEntry(entryBuilder.build());
        return true;
    }

    /**
     * Only the two ids are checked, so an event that also carries entry keys gets the association
     * and no entry.
     */
    private boolean tryCreateTSBAssociation(Map<String, String> associationData) {
        String fromId = associationData.get("association_from_id");
        String toId = associationData.get("association_to_id");
        if (timeSequenceBuilderClient == null
                || TextUtils.isEmpty(fromId)
                || TextUtils.isEmpty(toId)) {
            return false;
        }

        LOGGER.d("Recording TSB association from association data: %s", associationData);

        timeSequenceBuilderClient.createAssociation(fromId, toId);
        return true;
    }

    /**
     * Instance entries also require entry_name, and a null return tells the caller that keys are
     * missing.
     */
    private TimeSequenceInstanceEntry.Builder createInstanceEntryBuilder(
            Map<String, String> entryData, String segmentId, String actor) {
        String instanceName = entryData.get("entry_name");
        if (TextUtils.isEmpty(instanceName)) {
            return null;
        }

        return new TimeSequenceInstanceEntry.Builder()
                .segmentId(segmentId)
                .actor(actor)
                .name(instanceName);
    }

    private TimeSequenceErrorEntry.Builder createErrorEntryBuilder(
            Map<String, String> entryData, String segmentId, String actor) {
        String instanceName = entryData.get("entry_name");
        String errorDesc = entryData.get("error_description");
        String recoverableStr = entryData.get("error_recoverable");

        if (TextUtils.isEmpty(instanceName)
                || TextUtils.isEmpty(errorDesc)
                || TextUtils.isEmpty(recoverableStr)) {
            return null;
        }

        // Any value other than "true", ignoring case, parses as not recoverable, so "yes" gives
        // false.
        return new TimeSequenceErrorEntry.Builder()
                .segmentId(segmentId)
                .actor(actor)
                .name(instanceName)
                .description(errorDesc)
                .recoverable(Boolean.parseBoolean(recoverableStr));
    }

    /**
     * A session-meta entry needs at least one key outside the defaults and reserved keys, because
     * addTSBMetadata later adds those keys as its payload. For example, keys {segment_id, actor,
     * entry_type, Annotation} leave {Annotation}, so a builder is returned.
     */
    private TimeSequenceSessionMetaEntry.Builder createSessionMetaEntryBuilder(
            Map<String, String> entryData, String segmentId, String actor) {
        Set<String> dataKeysSet = entryData.keySet();
        Set<String> allowedKeys = Sets.union(getDefaultMetricEventMetadata().keySet(), RESERVED_KEYS);
        Set<String> extraKeys = Sets.difference(dataKeysSet, allowedKeys);

        if (extraKeys.size() == 0) {
            return null;
        }

        return new TimeSequenceSessionMetaEntry.Builder().segmentId(segmentId).actor(actor);
    }

    private void addTSBMetadata(
            TimeSequenceEntry.BaseBuilder entry, Map<String, String> entryData) {
        // Every non-reserved key is copied, including default keys and the association ids.
        for (Map.Entry<String, String> entryDataPair : entryData.entrySet()) {
            String key = entryDataPair.getKey();
            if (!RESERVED_KEYS.contains(key)) {
                entry.withMetadata(entryDataPair.getKey(), entryDataPair.getValue());
            }
        }
    }

    /**
     * Subclasses can override this to add default annotations. Each call must return a new mutable
     * map, because recordMetric adds to it.
     */
    protected Map<String, String> getDefaultMetricEventMetadata() {
        return new HashMap<>();
    }

    /**
     * One counter or duration value with its name and metadata, recorded through the matching
     * recorder call.
     */
    static class AvsFmlMetric implements IMetricWithMetadata {

        private final Map<String, String> metadata;
        private final String metricKey;
        private final String value;
        private final DataType dataType;

        public AvsFmlMetric(String key, String value, DataType dataType) {
            this.metadata = new HashMap<>();
            this.metricKey = key;
            this.value = value;
            this.dataType = dataType;
        }

        /**
         * Copies entries into its own map, so the caller's map is not kept, and later keys
         * overwrite earlier ones.
         */
        public AvsFmlMetric withMetadata(Map<String, String> metadata) {
            this.metadata.putAll(metadata);
            return this;
        }

        @Override
        public Map<String, String> getMetadata() {
            return metadata;
        }

        @Override
        public String getKey() {
            return metricKey;
        }

        /**
         * Values arrive as strings and are parsed here, a counter as a double and a duration as a
         * long. An unparsable value throws NumberFormatException out of recordMetric.
         */
        public void record(IMetricsRecorder metricsRecorder) {
            switch (dataType) {
                case STRING:
                    // Not reached from recordMetric, which only builds metrics from counter and
                    // duration points.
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
