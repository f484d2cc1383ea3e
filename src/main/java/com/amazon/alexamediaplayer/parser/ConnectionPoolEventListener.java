/*
 * Reports, for each HTTP call, whether OkHttp reused a pooled connection. The factory gives every
 * call its own listener, and a connection attempt marks that call as new. At call end the
 * CONNECTION_POOL_HIT metric records 0 for a new connection or 1 for a reuse.
 */
package com.amazon.alexamediaplayer.parser;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.Metrics;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;

public class ConnectionPoolEventListener extends EventListener {
    /**
     * Per-call state that is never reset, so a single connectStart anywhere in the call counts it
     * as a miss.
     */
    private boolean newConnection = false;
    private IMetricsRecorder metricsRecorder;

    ConnectionPoolEventListener(IMetricsRecorder metricsRecorder) {
        this.metricsRecorder = metricsRecorder;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        newConnection = true;
    }

    @Override
    public void callEnd(Call call) {
        if (newConnection) {
            metricsRecorder.recordCount(Metrics.HttpMetric.CONNECTION_POOL_HIT, 0);
        } else {
            metricsRecorder.recordCount(Metrics.HttpMetric.CONNECTION_POOL_HIT, 1);
        }
    }

    public static class Factory implements EventListener.Factory {
        private final IMetricsRecorder metricsRecorder;

        public Factory(IMetricsRecorder metricsRecorder) {
            this.metricsRecorder = metricsRecorder;
        }

        public EventListener create(Call call) {
            return new ConnectionPoolEventListener(metricsRecorder);
        }
    }
}
