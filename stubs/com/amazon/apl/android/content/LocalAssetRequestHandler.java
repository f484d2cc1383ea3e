// Stand-in for the APL view host's handler of the app's own assets: reads asset:///path URIs as text.
package com.amazon.apl.android.content;

import android.content.Context;
import android.net.Uri;

import com.amazon.apl.android.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LocalAssetRequestHandler implements ContentRetriever.RequestHandler<String> {
    private final Context mContext;

    public LocalAssetRequestHandler(Context context) {
        mContext = context;
    }

    @Override
    public List<String> supportedSchemes() {
        return Collections.singletonList("asset");
    }

    @Override
    public void fetchV2(Uri uri, Map<String, String> headers, SuccessCallback<Uri, String> successCallback,
            FailureCallbackV2<Uri> failureCallback) {
        String path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        String result;
        try (InputStream input = mContext.getAssets().open(path)) {
            result = FileUtils.readString(path, input);
        } catch (IOException e) {
            failureCallback.onFailure(uri, "Cannot read asset " + path + ": " + e.getMessage(), 0);
            return;
        }
        successCallback.onSuccess(uri, result);
    }
}
