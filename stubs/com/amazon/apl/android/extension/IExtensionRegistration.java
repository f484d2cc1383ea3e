// Stand-in for the APL view host's hook in which the program registers extensions for a document.
package com.amazon.apl.android.extension;

import com.amazon.apl.android.Content;
import com.amazon.apl.android.RootConfig;

public interface IExtensionRegistration {
    void registerExtensions(Content content, RootConfig rootConfig);
}
