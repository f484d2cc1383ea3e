/*
 * Builds OkHttp calls for URLs with optional headers. URLs under two shared layout packages get a
 * cache control that accepts stale cached copies for up to 14 days. newCall checks the URL against
 * the package set, and buildRequest records each cached URL in mRefreshUrls. refreshCache then
 * sends one plain request per recorded URL and removes it from the set.
 */
package com.amazon.alexamediaplayer.runtime.network;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpClientWrapper{
    private final OkHttpClient mOkHttpClient;
    /**
     * URLs built with the stale-cache allowance and awaiting refresh; the concurrent set allows
     * removal while refreshCache iterates over it.
     */
    private final Set<String> mRefreshUrls = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Package names matched against URL path segments by isOnCacheList.
     */
    private final Set<String> commonPackageSet;
    private static final NiceLogger LOGGER = Logger.forClass(BaseOkHttpRequestHandler.class);

    public OkHttpClientWrapper(final OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;

        final Set<String> commonPackageSet = new HashSet<>();
        commonPackageSet.add("alexa-layouts");
        commonPackageSet.add("now-playing-layouts");
        this.commonPackageSet = Collections.unmodifiableSet(commonPackageSet);
    }

    public Call newCall(String url, Map<String,String> headers) {
        final boolean useCache = isOnCacheList(url);
        return newCall(url, headers, useCache);
    }

    public void cancelAll() {
        // Cancels every queued and running call on the shared dispatcher, including refresh
        // requests.
        mOkHttpClient.dispatcher().cancelAll();
    }

    public void refreshCache() {
        for (final String url : mRefreshUrls) {
            // useCache is false, so the request has no max-stale allowance and the URL is not
            // added back to the set.
            newCall(url, Collections.emptyMap(), false).enqueue(
                    new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LOGGER.i(url + " fail.");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                // Reading the whole body lets OkHttp's cache, if one is
                                // configured, store the fresh response.
                                response.body().bytes();
                                LOGGER.d(url + " success.");
                            } finally {
                                response.close();
                            }
                        }
                    }
            );
            // Removed right after enqueueing, whatever the outcome; a later cached newCall for the
            // URL adds it again.
            mRefreshUrls.remove(url);
        }
    }

    private Call newCall(String url, Map<String,String> headers, boolean useCache) {
        final Request request = buildRequest(url, headers, useCache);
        return mOkHttpClient.newCall(request);
    }

    private Request buildRequest(String url, Map<String,String> headers, boolean useCache) {
        final Request.Builder builder = new Request.Builder().url(url);

        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (useCache) {
            mRefreshUrls.add(url);
            // A cached response up to 14 days past expiry is accepted instead of going to the
            // network.
            final CacheControl cacheControl = new CacheControl.Builder()
                    .maxStale(14, TimeUnit.DAYS)
                    .build();
            builder.cacheControl(cacheControl);
        }

        return builder.build();
    }

    protected boolean isOnCacheList(String uri) {
        if (!Strings.isNullOrEmpty(uri)) {
            final String[] pathArr = uri.split("/");

            // package name as the second path segment
            if (pathArr.length >= 5 && commonPackageSet.contains(pathArr[4])) {
                return true;
            }

            // package name as the third path segment
            return pathArr.length >= 6 && commonPackageSet.contains(pathArr[5]);
        }
        return false;
    }
}
