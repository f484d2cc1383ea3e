/*
 * Supplies APL content with imported packages and data sources. Each import request is turned into
 * a URL: either its explicit source, or a default address built from the package name and version.
 * That URL is fetched through an OkHttp client with a 1 MB disk cache in the app cache directory.
 * RequestFactory lets URLs under three listed prefixes be served from cache up to 14 days stale,
 * while every other URL skips the cache and is not stored. Data source requests are answered at
 * once from the JSON text given at creation. Completion is passed to an optional CompleteCallback.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.apl.android.Content;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apl Content callback that caches the content and supports data sources.
 */
public class APLContentCallback extends Content.Callback {
    private static final NiceLogger LOGGER = Logger.forClass(APLContentCallback.class);
    /**
     * One thread shared by every instance built through the private constructor, so fetches start
     * one at a time in request order. The HTTP work itself runs on OkHttp's dispatcher, because
     * run() only enqueues the call.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();
    private static final String DEFAULT_LOCATION_PREFIX = "https://apl-packages.example/packages/";
    private static final String DEFAULT_LOCATION_SUFFIX = "/document.json";
    /**
     * Data source name that receives the whole data JSON instead of one key from it.
     */
    private static final String PAYLOAD = "payload";
    /**
     * Holds no state, so one instance serves all callbacks.
     */
    private static final RequestFactory REQUEST_BUILDER = new RequestFactory();

    private final CompleteCallback completeCallback;
    /**
     * Raw JSON text of the data sources. It may be null, in which case every data request is
     * answered with an empty object.
     */
    private final String data;
    private final OkHttpClient okHttpClient;
    private final ExecutorService executor;

    public interface CompleteCallback {
        void onComplete(Content content);
    }

    static class RequestFactory {
        private static final String[] PREFER_CACHE_LIST = {
                "https://apl-packages.example/packages/alexa-layouts",
                "https://apl-packages.example/packages/alexa-styles",
                "https://apl-packages.example/packages/alexa-viewport-profiles",
        };

        Request createRequest(String url) {
            return new Request.Builder()
                    .url(url)
                    .cacheControl(createCacheControl(url))
                    .build();
        }

        private CacheControl createCacheControl(String url) {
            CacheControl.Builder builder = new CacheControl.Builder();
            // For listed prefixes, a cached response is accepted up to 14 days past its freshness.
            // For other URLs, noCache forces a check with the server and noStore keeps the
            // response out of the cache.
            if (preferCache(url)) {
                builder.maxStale(14, TimeUnit.DAYS);
            } else {
                builder.noCache().noStore();
            }
            return builder.build();
        }

        private boolean preferCache(String url) {
            // This is a prefix match, so any path below a listed root, such as a version
            // directory, counts as cacheable.
            for (String cachedPrefix : PREFER_CACHE_LIST) {
                if (url.startsWith(cachedPrefix)) {
                    LOGGER.d("RequestFactory - using cache for %s", url);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Factory for content callbacks sharing one cached HTTP client.
     */
    public static class Factory {

        private static final long CACHE_SIZE = 1024 * 1024; // 1 MB
        private final OkHttpClient okHttpClient;

        public Factory(Context context) {
            // Built once per factory, so all callbacks made by the factory share one connection
            // pool and one disk cache.
            this.okHttpClient =
                    new OkHttpClient.Builder()
                            .cache(
                                    new Cache(
                                            context.getApplicationContext().getCacheDir(),
                                            CACHE_SIZE))
                            .build();
        }

        /**
         * Method to retrieve the callback.
         *
         * @param data The data source information.
         * @param completeCallback The completion method for the callback.
         * @return The APL content callback.
         */
        public APLContentCallback createAPLContentCallback(
                String data, CompleteCallback completeCallback) {
            return new APLContentCallback(data, completeCallback, okHttpClient);
        }
    }

    /**
     * Default APL content callback constructor.
     */
    private APLContentCallback(
            String data, CompleteCallback completeCallback, OkHttpClient okHttpClient) {
        // Uses the shared single-thread executor. The package-private constructor below lets
        // another executor be supplied.
        this(data, completeCallback, okHttpClient, EXECUTOR_SERVICE);
    }

    /**
     * Secondary APL content callback constructor that allows for dependency injection.
     */
    APLContentCallback(
            String data,
            CompleteCallback completeCallback,
            OkHttpClient okHttpClient,
            ExecutorService executor) {
        this.data = data;
        this.completeCallback = completeCallback;
        this.okHttpClient = okHttpClient;
        this.executor = executor;
    }

    @Override
    public void onPackageRequest(Content content, Content.ImportRequest importRequest) {
        LOGGER.d("On package request");
        // An explicit source wins; the default address is built only when the source is empty. For
        // example, name p with version 1.2 gives the default prefix followed by
        // p/1.2/document.json.
        final String url =
                TextUtils.isEmpty(importRequest.getSource())
                        ? getPackageUrl(importRequest.getPackageName(), importRequest.getVersion())
                        : importRequest.getSource();
        // A null from getPackageUrl, caused by a missing name or version, also ends here, and the
        // import request gets no package.
        if (TextUtils.isEmpty(url)) {
            LOGGER.e("Empty url, cannot fetch package");
            return;
        }

        executor.execute(
                new ContentRetriever(url, content, importRequest, REQUEST_BUILDER, okHttpClient));
    }

    @Override
    public void onDataRequest(Content content, String dataSourceName) {
        LOGGER.d("On data request for " + dataSourceName);
        // Without data, the requested source still gets an empty JSON object.
        if (data == null) {
            LOGGER.e("onDataRequest: no datasources set in SetDocument payload");
            content.addData(dataSourceName, "{}");
            return;
        }

        try {
            // The text is parsed again on every request. If it is malformed, nothing is added for
            // that source and the error is only logged.
            JSONObject datasources = new JSONObject(data);
            // The payload name is checked before the keys, so it always receives the whole object,
            // even if the data also has a payload key.
            if (dataSourceName.equals(PAYLOAD)) {
                content.addData(dataSourceName, datasources.toString());
            } else if (datasources.has(dataSourceName)) {
                // optString returns nested objects and arrays as their JSON text, and numbers as
                // decimal text.
                content.addData(dataSourceName, datasources.optString(dataSourceName));
            } else {
                LOGGER.w(
                        "onDataRequest: no object with key "
                                + dataSourceName
                                + " in datasources");
                // A missing key is answered with the JSON literal null rather than being left
                // unanswered.
                content.addData(dataSourceName, JSONObject.NULL.toString());
            }
        } catch (JSONException e) {
            LOGGER.e(
                    e,
                    "Couldn't create JSON object from data source string. Not updating data source");
        }
    }

    @Override
    public void onComplete(Content content) {
        LOGGER.d("On content complete");
        // The completion callback is optional; when it is null, completion is only logged.
        if (completeCallback != null) {
            completeCallback.onComplete(content);
        }
    }

    String getPackageUrl(String packageName, String version) {
        // An empty or null name or version gives null, which onPackageRequest treats as an
        // unusable URL.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(version)) {
            return null;
        } else {
            return DEFAULT_LOCATION_PREFIX + packageName + "/" + version + DEFAULT_LOCATION_SUFFIX;
        }
    }

    @Override
    public void onError(Content content) {
        LOGGER.e("On content error");
    }

    /**
     * Runs on the executor thread only to build and enqueue the request. The response arrives on
     * an OkHttp callback thread, and that is where content.addPackage is called.
     */
    final static class ContentRetriever implements Runnable {

        private final String url;
        private final Content content;
        private final Content.ImportRequest request;
        private final RequestFactory requestFactory;
        private final OkHttpClient okHttpClient;

        public ContentRetriever(
                String url,
                Content content,
                Content.ImportRequest request,
                RequestFactory requestFactory,
                OkHttpClient okHttpClient) {
            this.url = url;
            this.content = content;
            this.request = request;
            this.requestFactory = requestFactory;
            this.okHttpClient = okHttpClient;
        }

        @Override
        public void run() {
            Request request = requestFactory.createRequest(url);

            okHttpClient
                    .newCall(request)
                    .enqueue(
                            new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LOGGER.wtf(e, "OKHttp failure.");
                                    // Default-prefix URLs are logged in full; all other URLs pass
                                    // through LogUtil.redact first.
                                    LOGGER.e(
                                            "OkHttp failed on %s",
                                            url.startsWith(DEFAULT_LOCATION_PREFIX)
                                                    ? url
                                                    : LogUtil.redact(url));
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    // A failure status or a missing body leaves the package
                                    // unadded. When a body exists, the response is closed so the
                                    // connection is released.
                                    if (!response.isSuccessful() || response.body() == null) {
                                        LOGGER.e(
                                                "Received a response with null body or failure code: "
                                                        + response.code());
                                        if (response.body() != null) {
                                            response.close();
                                        }
                                        return;
                                    }
                                    try {
                                        // string() reads the whole body into memory. The finally
                                        // block closes the response whether addPackage succeeds or
                                        // throws.
                                        content.addPackage(ContentRetriever.this.request, response.body().string());
                                    } catch (IOException | Content.ContentException e) {
                                        LOGGER.e(e, "OkHttp response error. ");
                                    } finally {
                                        response.close();
                                    }
                                }
                            });
        }
    }
}
