// Stand-in for the APL view host's extension mediator; only its grant callback type is used.
package com.amazon.apl.android;

public final class ExtensionMediator {
    private ExtensionMediator() {
    }

    public interface IExtensionGrantRequestCallback {
    }
}
