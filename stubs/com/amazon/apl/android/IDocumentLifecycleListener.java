// Stand-in for the APL view host's document lifecycle callback: told when a rendered document is displayed.
package com.amazon.apl.android;

public interface IDocumentLifecycleListener {
    void onDocumentDisplayed();
}
