package com.amazon.alexa.hint.client;

import android.content.Context;
import android.util.Log;

import com.amazon.alexa.multimodal.metrics.MetricsHelper;
import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;

import java.util.ArrayList;

/**
 * Wrapper on top of Metrics Service
 * Used to record instrumentation
 */
class MetricsManager {

    /**
     *Tag for logging during Metrics Recording
     */
    private static final String TAG = AlexaHintServiceClient.TAG;

    /**
     * Create singleton instance
     */
    private static final MetricsManager mInstance = new MetricsManager();

    /**
     * Instance of the MetricsFactory
     */
    private MetricsFactory mMetricsFactory;

    /**
     * To record metrics in Alexa Metrics Service
     */
    private MetricsHelper mMetricsHelper;

    /**
     * Eagerly created at class load, so every caller shares one factory and one helper; no lazy
     * initialisation or locking is needed here.
     */
    public static MetricsManager getInstance() {
        return mInstance;
    }

    private MetricsManager() {
    }

    /**
     * Returns false only when no MetricEvent could be created, for example when the factory is
     * unavailable or the library is not bound; a failure inside record is logged and still returns
     * true.
     */
    public synchronized boolean recordOccurrence(final Context context, final String source,
                                                 final String className, final String methodName,
                                                 final MetadataBuilder metadataBuilder) {
        final MetricsFactory mf = getMetricsFactory(context);
        final MetricEvent mMetricEvent = this.createMetricsEvent(context, source, className, mf);
        // The helper is rebuilt on every call with the current context and source, so recordEvent
        // must only run after this line.
        mMetricsHelper = new MetricsHelper(context, source);
        if (mMetricEvent == null) {
            return false;
        } else {
            // The method name is the counter key, bumped by exactly one per call.
            mMetricEvent.incrementCounter(methodName, 1.0);
            // A null builder means the event carries only the counter.
            if(null != metadataBuilder){
                for (final MetadataBuilder.DataPair pair: metadataBuilder.mMetadataList) {
                    mMetricEvent.addString(pair.getMetadataName(), pair.getMetadataValue());
                }
            }
            recordEvent(mMetricEvent);
            return true;
        }
    }

    /**
     * The factory is cached after the first success; if lookup throws, the field stays null and
     * the next call retries.
     */
    private synchronized MetricsFactory getMetricsFactory(final Context context) {
        try {
            if (mMetricsFactory == null) {
                mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
            }
        } catch (Throwable e) {
            Log.d(TAG, "Failed to get MetricsFactory instance");
        }
        return mMetricsFactory;
    }

    private synchronized MetricEvent createMetricsEvent(final Context context,
                                                        final String source, final String className, MetricsFactory mf) {
        // Falls back to the cached or lazily created factory when the caller passes null.
        if (mf == null) {
            mf = getMetricsFactory(context);
        }
        if (mf != null) {
            try {
                return mf.createMetricEvent(source, className);
            } catch (IllegalArgumentException iae) {
                // If the calling app hasn't bound to this service, catch the error; otherwise it will crash
                Log.e(TAG, "Metrics library not yet bound to service", iae);
                return null;
            }
        }
        return null;
    }

    /**
     * Any Throwable from recording is logged and swallowed so metrics never break the caller.
     */
    private void recordEvent(final MetricEvent mMetricEvent) {
        if (mMetricEvent != null) {
            try {
                mMetricsHelper.record(mMetricEvent);
            } catch (Throwable e) {
                Log.e(TAG, "Error logging event: ", e);
            }
        }
    }

    /**
     * To allow client to add as much instrumentation as possible we create a List of
     * instrumentations and then we provide method to add the same in Metrics event
     */
    static class MetadataBuilder {
        /**
         * List of all instrumentations to be added
         * in the MetricsEvent
         */
        public final ArrayList<DataPair> mMetadataList;

        public MetadataBuilder(){
            mMetadataList = new ArrayList<>();
        }

        /**
         * Used to added the instrumentation to a List
         * @param metadataName instrumentation key
         * @param metadataValue instrumentation value
         * @return instance itself to create a chain like .add().add().add() to add multiple
         * instrumentation in one method call
         */
        public MetadataBuilder add(String metadataName, String metadataValue) {
            // Duplicate names and null values are kept as given; each pair becomes one addString
            // call in insertion order.
            DataPair dataPair = new DataPair(metadataName, metadataValue);
            mMetadataList.add(dataPair);
            return this;
        }
        static class DataPair{
            private final String mMetadataName;
            private final String mMetadataValue;
            public DataPair(String metadataName, String metadataValue){
                mMetadataName = metadataName;
                mMetadataValue = metadataValue;
            }
            public String getMetadataName() {
                return mMetadataName;
            }
            public String getMetadataValue() {
                return mMetadataValue;
            }
        }
    }
}
