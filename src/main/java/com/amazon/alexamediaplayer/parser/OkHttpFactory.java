package com.amazon.alexamediaplayer.parser;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;

import okhttp3.OkHttpClient;

/**
 * Makes the HTTP clients the data sources connect with. All of them share one connection pool,
 * time every request and record whether pooled connections are reused.
 */
final class OkHttpFactory {
    /**
     * One shared base client; clients made with newBuilder share its connection pool, which is why
     * every client comes from it.
     */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    private OkHttpFactory() { }

    /**
     * @param enableGzip whether the data source may take gzip encoded content; OkHttp unpacks it
     *                   transparently, and a data source that may not asks for identity encoding
     *                   in its requests
     */
    static OkHttpClient getOkHttpClient(boolean enableGzip, IMetricsRecorder metricsRecorder) {
        // A new client on each call, so its interceptor and listener are bound to the given
        // recorder.
        return BASE_CLIENT.newBuilder()
                .addInterceptor(new HttpTimingInterceptor(metricsRecorder))
                .eventListenerFactory(new ConnectionPoolEventListener.Factory(metricsRecorder))
                .build();
    }
}
