// Stand-in for the APL view host's retriever of a document's named data.
package com.amazon.apl.android.dependencies;

public interface IContentDataRetriever {
    void fetch(String key, IContentRetriever.SuccessCallback<String, String> onSuccess,
            IContentRetriever.FailureCallback<String> onFailure);
}
