// Stand-in for the APL view host's declaration of an extension event handler a document may define.
package com.amazon.apl.android;

public class ExtensionEventHandler {
    private final String mUri;
    private final String mName;

    public ExtensionEventHandler(String uri, String name) {
        mUri = uri;
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
