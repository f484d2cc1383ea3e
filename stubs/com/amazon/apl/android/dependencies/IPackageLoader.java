// Stand-in for the APL view host's loader of the packages a document imports.
package com.amazon.apl.android.dependencies;

import com.amazon.apl.android.APLJSONData;
import com.amazon.apl.android.Content;

public interface IPackageLoader {
    void fetch(Content.ImportRequest request,
            IContentRetriever.SuccessCallback<Content.ImportRequest, APLJSONData> onSuccess,
            IContentRetriever.FailureCallback<Content.ImportRequest> onFailure);
}
