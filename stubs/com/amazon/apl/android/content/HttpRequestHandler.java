// Stand-in for the APL view host's handler of http and https content: fetches the URI as text on a
// background thread.
package com.amazon.apl.android.content;

import android.net.Uri;

import com.amazon.apl.android.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequestHandler implements ContentRetriever.RequestHandler<String> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    @Override
    public List<String> supportedSchemes() {
        return Arrays.asList("http", "https");
    }

    @Override
    public void fetchV2(Uri uri, Map<String, String> headers, SuccessCallback<Uri, String> successCallback,
            FailureCallbackV2<Uri> failureCallback) {
        EXECUTOR.execute(() -> {
            String result;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    connection.disconnect();
                    failureCallback.onFailure(uri, "HTTP failure, code: " + code, code);
                    return;
                }
                try (InputStream input = connection.getInputStream()) {
                    result = FileUtils.readString(uri.getPath(), input);
                }
            } catch (IOException | RuntimeException e) {
                failureCallback.onFailure(uri, "HTTP error: " + e.getMessage(), 0);
                return;
            }
            successCallback.onSuccess(uri, result);
        });
    }
}
