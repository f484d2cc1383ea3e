package com.amazon.alexamediaplayer.runtime.metrics;

import android.content.Context;

import com.amazon.alexa.flexiblemetrics.LogMetricsPublisher;
import com.amazon.alexa.flexiblemetrics.MetricsRecorderProvider;
import com.amazon.alexa.flexiblemetrics.api.IMetricsPublisher;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorderProvider;
import com.amazon.alexa.flexiblemetrics.minerva.MinervaMetricsPublisherProvider;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.flagfactory.FlagFactory;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Builds the metrics recorder provider lazily on first request and reuses it for the life of this
 * instance.
 */
public class MediaRuntimeMetricsProvider {

    private static final NiceLogger LOGGER = Logger.forClass(MediaRuntimeMetricsProvider.class);

    static final String METRIC_DIRECTORY_PREFIX = "Runtime";

    // -1 means no Minerva treatment is available
    private static int minervaTreatmentValue = -1;

    private final Context context;
    private IMetricsRecorderProvider metricsRecorderProvider = null;

    /**
     * Create the {@link MediaRuntimeMetricsProvider}
     *
     * @param context the Android {@link Context}
     */
    public MediaRuntimeMetricsProvider(final Context context) {
        this.context = context;
    }

    /**
     * Create the metric publisher
     *
     * @return A list of metric publishers
     */
    public static List<IMetricsPublisher> createMetricsPublisher(Context context, String sourceName) {
        return createMetricsPublisher(context, sourceName,
                MediaRuntimeMetricsConfiguration.getMediaRuntimeProgramName(),
                MediaRuntimeMetricsConfiguration.getMediaRuntimeParty(),
                new MinervaMetricsPublisherProvider());
    }

    /**
     * Create the metric publisher
     *
     * @param context      Android Context.
     * @param programName  Minerva program name to be used for instantiating minerva client.
     * @param party        Minerva party to be used for instantiating minerva client.
     * @param minervaProvider Provider to construct Minerva publishers.
     * @return A list of IMetricPublishers
     */
    static List<IMetricsPublisher> createMetricsPublisher(final Context context,
                                                          final String sourceName,
                                                          final String programName,
                                                          final MediaRuntimeMetricsConfiguration.Party party,
                                                          final MinervaMetricsPublisherProvider minervaProvider) {
        IMetricsPublisher publisher = null;

        // With no context there is nothing to initialize, so callers get null rather than an empty
        // list.
        if (context == null) {
            return null;
        }

        // initialize FlagFactory with the application context
        FlagFactory.getInstance().init(context.getApplicationContext());

        // Must be read before choosing a publisher; a value of -1 skips the Minerva publisher
        // entirely.
        minervaTreatmentValue = minervaProvider.getMinervaTreatmentValue();

        if (minervaTreatmentValue != -1) {
            publisher = minervaProvider.getMetricsPublisher(context,
                    programName,
                    sourceName);
        }

        // Falls back to a local log publisher so the returned list is never empty when the context
        // is present.
        if (publisher == null) {
            // use a log publisher, so metrics will be written to locally instead of published to cloud
            LOGGER.w("Unable to get a metrics publisher. Metrics will be logged locally but not published to cloud");
            publisher = new LogMetricsPublisher(4);
        }

        // Holds at most one publisher in the code shown.
        final List<IMetricsPublisher> publishers = Lists.newLinkedList();
        if (publisher != null){
            publishers.add(publisher);
        }
        return publishers;
    }

    /**
     * Get the {@link IMetricsRecorder} instance.
     *
     * @return The {@link IMetricsRecorder}
     */
    public synchronized IMetricsRecorder getMetricsRecorder() {
        // Guarded by the method's lock so concurrent callers share one provider.
        if (metricsRecorderProvider == null){
            metricsRecorderProvider = createMetricsRecorderProvider();
        }

        return metricsRecorderProvider.getMetricsRecorder();
    }

    private IMetricsRecorderProvider createMetricsRecorderProvider() {
        final String sourceName = MediaRuntimeMetricsConfiguration.getMediaRuntimeSourceName();

        // Can be null only when context is null, in which case ImmutableList.copyOf below throws.
        List<IMetricsPublisher> metricsPublisherList = createMetricsPublisher(context, sourceName);

        return new MetricsRecorderProvider(ImmutableList.copyOf(metricsPublisherList));
    }
}
