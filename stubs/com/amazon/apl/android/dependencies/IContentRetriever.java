// Stand-in for the APL view host's content fetch contract: fetches the content of a source and
// answers through callbacks.
package com.amazon.apl.android.dependencies;

import java.util.Collections;
import java.util.Map;

public interface IContentRetriever<S, T> {

    default void fetch(S source, SuccessCallback<S, T> successCallback, FailureCallback<S> failureCallback) {
        fetchV2(source, successCallback, (s, error, code) -> failureCallback.onFailure(s, error));
    }

    default void fetchV2(S source, SuccessCallback<S, T> successCallback, FailureCallbackV2<S> failureCallback) {
        fetchV2(source, Collections.emptyMap(), successCallback, failureCallback);
    }

    void fetchV2(S source, Map<String, String> headers, SuccessCallback<S, T> successCallback,
            FailureCallbackV2<S> failureCallback);

    interface SuccessCallback<S, T> {
        void onSuccess(S source, T result);
    }

    interface FailureCallback<S> {
        void onFailure(S source, String error);
    }

    interface FailureCallbackV2<S> {
        void onFailure(S source, String error, int failureCode);
    }
}
