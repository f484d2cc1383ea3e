// Stand-in for the APL view host's listener of a document's visual context.
package com.amazon.apl.android.dependencies;

import org.json.JSONObject;

public interface IVisualContextListener {
    void onVisualContextUpdate(JSONObject visualContext);
}
