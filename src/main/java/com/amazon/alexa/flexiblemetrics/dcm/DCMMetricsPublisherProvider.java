package com.amazon.alexa.flexiblemetrics.dcm;

import android.content.Context;

import com.amazon.alexa.flexiblemetrics.api.IMetricsPublisher;
import com.amazon.client.metrics.common.Channel;
import com.amazon.client.metrics.common.MetricsFactory;
import com.amazon.client.metrics.common.Priority;

/**
 * A provider of DCM metrics publishers.
 *
 * The factories created take a number of arguments that are distinct from the underlying MetricsFactorys
 * created.
 */
public class DCMMetricsPublisherProvider {

    /**
     * One factory provider serves both first and third party publishers for the lifetime of this
     * object.
     */
    private DCMMetricsFactoryProvider metricsFactoryProvider;

    public DCMMetricsPublisherProvider() {
        metricsFactoryProvider = new DCMMetricsFactoryProvider();
    }

    /**
     * Get a DCM {@link IMetricsPublisher} for producing metrics owned by first party software.
     *
     * @param context current context
     * @param programName DCM Program Name
     * @param sourceName Name of the service owning the metrics
     * @return a DCM metrics publisher
     */
    public IMetricsPublisher getFirstPartyMetricsPublisher(final Context context, final String programName,
                                                           final String sourceName) {
        // The factory may come back null, in which case this returns null rather than throwing, so
        // callers must check the result.
        return getMetricsPublisher(metricsFactoryProvider.getFirstPartyMetricsFactory(context), programName, sourceName);
    }

    /**
     * Get a DCM {@link IMetricsPublisher} for producing metrics owned by Third Party software.
     *
     * @param context current context
     * @param programName DCM Program Name
     * @param sourceName Name of the service owning the metrics (usually a package name)
     * @param apiKey API Key provided by DCM for Third Party use
     * @return a DCM metrics publisher
     */
    public IMetricsPublisher getThirdPartyMetricsPublisher(final Context context, final String programName,
                                                           final String sourceName, final String apiKey) {
        // The API key only selects the factory; program and source names are passed through
        // unchanged, and a null factory again yields a null publisher.
        return getMetricsPublisher(metricsFactoryProvider.getThirdPartyMetricsFactory(context, apiKey), programName, sourceName);
    }

    /**
     * Create a new {@link IMetricsPublisher} given the underlying {@link MetricsFactory} and the
     * additional parameters required for DCM metrics.
     *
     * @param metricsFactory the underlying metrics factory, may be null
     * @param programName DCM Program Name
     * @param sourceName Name of the service owning the metrics
     * @return a DCM metrics publisher, or null if no factory is available
     */
    private static IMetricsPublisher getMetricsPublisher(final MetricsFactory metricsFactory, final String programName, final String sourceName) {
        // A null factory is reported as a null publisher instead of an exception, so one missing
        // factory never breaks the caller.
        if (metricsFactory == null) {
            return null;
        }

        // Every publisher made here uses NORMAL priority on the ANONYMOUS channel; neither can be
        // chosen per caller.
        return new DCMMetricsPublisher(metricsFactory, programName, sourceName, Priority.NORMAL, Channel.ANONYMOUS);
    }
}
