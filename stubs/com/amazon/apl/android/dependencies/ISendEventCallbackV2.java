// Stand-in for the APL view host's callback of a document's SendEvent command, as the options keep it.
package com.amazon.apl.android.dependencies;

import java.util.Map;

public interface ISendEventCallbackV2 {
    void onSendEvent(Object[] arguments, Map<String, Object> components, Map<String, Object> sources);
}
