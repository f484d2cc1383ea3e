// Stand-in for the APL view host's handler of local content: reads content, file and
// android.resource URIs through a ContentResolver.
package com.amazon.apl.android.content;

import android.content.ContentResolver;
import android.net.Uri;

import com.amazon.apl.android.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LocalContentRequestHandler<T> implements ContentRetriever.RequestHandler<T> {
    private final ContentResolver mContentResolver;

    public LocalContentRequestHandler(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    @Override
    public List<String> supportedSchemes() {
        return Arrays.asList(ContentResolver.SCHEME_CONTENT, ContentResolver.SCHEME_FILE,
                ContentResolver.SCHEME_ANDROID_RESOURCE);
    }

    @Override
    public void fetchV2(Uri uri, Map<String, String> headers, SuccessCallback<Uri, T> successCallback,
            FailureCallbackV2<Uri> failureCallback) {
        T result;
        try (InputStream input = mContentResolver.openInputStream(uri)) {
            if (input == null) {
                failureCallback.onFailure(uri, "No content at " + uri, 0);
                return;
            }
            result = getResponse(input, uri);
        } catch (IOException | RuntimeException e) {
            failureCallback.onFailure(uri, "Cannot read " + uri + ": " + e.getMessage(), 0);
            return;
        }
        successCallback.onSuccess(uri, result);
    }

    /**
     * Reads the content as text; subclasses convert it to another type.
     */
    @SuppressWarnings("unchecked")
    public T getResponse(InputStream input, Uri uri) throws IOException {
        return (T) FileUtils.readString(uri.getPath(), input);
    }
}
