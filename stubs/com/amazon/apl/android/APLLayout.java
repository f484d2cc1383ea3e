// Stand-in for the APL view host's layout view (the renderer is not rebuilt): the view a document
// is rendered into. It draws nothing; it keeps the rendered document and who hears of it.
package com.amazon.apl.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amazon.apl.android.configuration.ConfigurationChange;

import java.util.ArrayList;
import java.util.List;

public class APLLayout extends FrameLayout {
    private final Presenter mPresenter = new Presenter();
    private APLController mController;
    private ConfigurationChange mConfiguration;

    public APLLayout(Context context) {
        super(context);
    }

    public APLLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IAPLViewPresenter getPresenter() {
        return mPresenter;
    }

    public ConfigurationChange.Builder createConfigurationChange() {
        return new ConfigurationChange.Builder(getWidth(), getHeight(),
                getResources().getConfiguration().fontScale);
    }

    /**
     * Applies the change to the rendered document; without one there is nothing to apply it to.
     */
    public void handleConfigurationChange(ConfigurationChange change) throws APLController.APLException {
        if (mController == null) {
            throw new APLController.APLException("No document is rendered");
        }
        // This stub only stores the change; the view host's layout applies it to the rendered
        // document, which nothing here re-lays out.
        mConfiguration = change;
    }

    synchronized void setController(APLController controller) {
        mController = controller;
    }

    synchronized APLController getController() {
        return mController;
    }

    List<IDocumentLifecycleListener> getDocumentLifecycleListeners() {
        synchronized (mPresenter.mListeners) {
            return new ArrayList<>(mPresenter.mListeners);
        }
    }

    private static final class Presenter implements IAPLViewPresenter {
        private final List<IDocumentLifecycleListener> mListeners = new ArrayList<>();

        @Override
        public void addDocumentLifecycleListener(IDocumentLifecycleListener listener) {
            synchronized (mListeners) {
                if (!mListeners.contains(listener)) {
                    mListeners.add(listener);
                }
            }
        }
    }
}
