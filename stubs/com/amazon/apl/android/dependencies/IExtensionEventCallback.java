// Stand-in for the APL view host's callback that hands a document's extension command to the program.
package com.amazon.apl.android.dependencies;

import java.util.Map;

public interface IExtensionEventCallback {
    void onExtensionEvent(String name, String uri, Map<String, Object> source, Map<String, Object> params,
            IExtensionEventCallbackResult resultCallback);

    interface IExtensionEventCallbackResult {
        void onResult(boolean succeeded);
    }
}
