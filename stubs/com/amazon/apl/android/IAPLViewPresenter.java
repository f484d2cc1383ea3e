// Stand-in for the APL view host's presenter of a layout: keeps who hears of the layout's document.
package com.amazon.apl.android;

public interface IAPLViewPresenter {
    void addDocumentLifecycleListener(IDocumentLifecycleListener listener);
}
