/*
 * Fetches https content for APL asynchronously through OkHttpClientWrapper and hands the body,
 * converted by the subclass's getResponse, to the success callback. fetch and the two-argument
 * fetchV2 both funnel into the headers variant: fetch adapts the older failure callback, and
 * fetchV2 supplies an empty header map. Transport errors report failure code 0 and unsuccessful
 * responses report the HTTP status. Both callbacks are invoked from OkHttp's asynchronous callback
 * rather than on the caller's thread.
 */
package com.amazon.alexamediaplayer.runtime.network;

import android.net.Uri;

import com.amazon.apl.android.content.ContentRetriever;
import com.amazon.apl.android.dependencies.IContentRetriever;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Request handler to handle network requests using
 * OkHttp that APL relies on to fetch data.
 *
 * @param <T> what type in inferred from the response
 * body and transformed to.
 */
public abstract class BaseOkHttpRequestHandler<T>
        implements ContentRetriever.RequestHandler<T> {
    /**
     * Failure code used when no HTTP status exists, that is, on the IOException path.
     */
    private static final int DEFAULT_ERROR_CODE = 0;
    private final OkHttpClientWrapper mOkHttpClient;

    public BaseOkHttpRequestHandler(final OkHttpClientWrapper okHttpClientWrapper) {
        mOkHttpClient = okHttpClientWrapper;
    }

    @Override
    public List<String> supportedSchemes() {
        // Only https URIs are routed to this handler.
        return Collections.singletonList("https");
    }

    @Override
    public void fetch(
            final Uri uri,
            final IContentRetriever.SuccessCallback<Uri, T> successCallback,
            final IContentRetriever.FailureCallback<Uri> failureCallback) {
        // The older callback takes only source and error, so the failure code is dropped here.
        fetchV2(
                uri,
                successCallback,
                (mediaSource, error, failureCode) ->
                        failureCallback.onFailure(mediaSource, error));
    }

    @Override
    public void fetchV2(
            final Uri uri,
            final IContentRetriever.SuccessCallback<Uri, T> successCallback,
            final IContentRetriever.FailureCallbackV2<Uri> failureCallback) {
        fetchV2(uri, Collections.emptyMap(), successCallback, failureCallback);
    }

    @Override
    public void fetchV2(
            final Uri uri,
            final Map<String, String> headers,
            final IContentRetriever.SuccessCallback<Uri, T> successCallback,
            final IContentRetriever.FailureCallbackV2<Uri> failureCallback
    ) {
        // The wrapper decides from the URL whether the request may be answered from a stale cache.
        mOkHttpClient.newCall(uri.toString(), headers)
                .enqueue(
                        new Callback() {
                            @Override
                            public void onFailure(final Call call, final IOException e) {
                                fail(
                                        failureCallback,
                                        uri,
                                        "OkHttp response error. " + e.getMessage());
                            }

                            @Override
                            public void onResponse(final Call call, final Response response)
                                    throws IOException {
                                // A non-2xx status or a missing body is a failure carrying the
                                // status code, for example 404 gives "OkHttp response failure,
                                // code: 404" and 404.
                                if (response.isSuccessful() && response.body() != null) {
                                    successCallback.onSuccess(uri, getResponse(response));
                                } else {
                                    fail(
                                            failureCallback,
                                            uri,
                                            "OkHttp response failure, code: " + response.code(),
                                            response.code());
                                }
                                // Releases the connection after getResponse has consumed the body
                                // and the callback has run.
                                response.close();
                            }
                        });
    }

    /**
     * Called only for a successful response with a non-null body; subclasses turn the body into T.
     */
    public abstract T getResponse(Response response) throws IOException;

    private void fail(
            final IContentRetriever.FailureCallbackV2<Uri> failureCallback,
            final Uri uri,
            final String error,
            final int failureCode) {
        failureCallback.onFailure(uri, error, failureCode);
    }

    private void fail(
            final IContentRetriever.FailureCallbackV2<Uri> failureCallback,
            final Uri uri,
            final String error) {
        fail(failureCallback, uri, error, DEFAULT_ERROR_CODE);
    }
}
