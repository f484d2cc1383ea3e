/*
 * Times each OkHttp request and records a connection-failure count of 0 or 1 for it, using the
 * given metrics recorder around the chain's call to proceed.
 */
package com.amazon.alexamediaplayer.parser;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.Metrics;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpTimingInterceptor implements Interceptor {

  private final IMetricsRecorder metricsManager;

  HttpTimingInterceptor(IMetricsRecorder metricsManager) {
    this.metricsManager = metricsManager;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    try {
      metricsManager.startTimer(Metrics.HttpMetric.REQUEST_TIME);
      Response response = chain.proceed(chain.request());
      metricsManager.stopTimer(Metrics.HttpMetric.REQUEST_TIME);
      // this always records with the assumption communication was successful
      metricsManager.recordCount(Metrics.HttpMetric.HTTP_CONNECTION_FAILED, 0);
      return response;
    } catch (IOException e) {
      // Removing rather than stopping the timer leaves the failed request's duration out of
      // REQUEST_TIME; the exception is then rethrown unchanged to the caller.
      metricsManager.removeTimer(Metrics.HttpMetric.REQUEST_TIME);
      metricsManager.recordCount(Metrics.HttpMetric.HTTP_CONNECTION_FAILED, 1);
      throw e;
    }
  }
}
