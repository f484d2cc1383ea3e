// Stand-in for the APL view host's content retriever: routes a fetch to the request handler
// registered first for the source URI's scheme.
package com.amazon.apl.android.content;

import android.net.Uri;

import com.amazon.apl.android.dependencies.IContentRetriever;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentRetriever<S, T> implements IContentRetriever<S, T> {
    private final Map<String, RequestHandler<T>> mHandlers = new HashMap<>();

    public ContentRetriever<S, T> addRequestHandler(RequestHandler<T> handler) {
        for (String scheme : handler.supportedSchemes()) {
            mHandlers.putIfAbsent(scheme, handler);
        }
        return this;
    }

    @Override
    public void fetchV2(S source, Map<String, String> headers, SuccessCallback<S, T> successCallback,
            FailureCallbackV2<S> failureCallback) {
        Uri uri = source instanceof Uri ? (Uri) source : Uri.parse(String.valueOf(source));
        RequestHandler<T> handler = mHandlers.get(uri.getScheme());
        if (handler == null) {
            failureCallback.onFailure(source, "No request handler for scheme " + uri.getScheme(), 0);
            return;
        }
        handler.fetchV2(uri, headers, (u, result) -> successCallback.onSuccess(source, result),
                (u, error, code) -> failureCallback.onFailure(source, error, code));
    }

    public interface RequestHandler<T> extends IContentRetriever<Uri, T> {
        List<String> supportedSchemes();
    }
}
