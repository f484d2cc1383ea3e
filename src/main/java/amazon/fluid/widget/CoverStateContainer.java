/*
 * A cover state container that shares one CoverPresenterFactory among all containers built with
 * the same Context, creating the factory on first use with the shared CACHE_POLICY.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class CoverStateContainer extends AbstractCoverStateContainer {
    /**
     * Contexts are held as weak keys and factories behind weak references, so this map keeps
     * neither alive.
     */
    private static final Map<Context, WeakReference<CoverPresenterFactory>> PRESENTER_FACTORIES = new WeakHashMap<>();

    public CoverStateContainer(Context context) {
        this(context, null);
    }

    public CoverStateContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_coverStateContainerStyle);
    }

    public CoverStateContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Initialize the state presenter factory.
     */
    @Override
    protected AbstractStatePresenterFactory initStatePresenterFactory(final Context context) {
        // A cached factory is reused only if it has not been collected; otherwise a new one is
        // built and replaces the entry.
        final WeakReference<CoverPresenterFactory> coverPresenterFactoryWeakReference = PRESENTER_FACTORIES.get(context);
        if (coverPresenterFactoryWeakReference != null && coverPresenterFactoryWeakReference.get() != null) {
            return coverPresenterFactoryWeakReference.get();
        }
        final CoverPresenterFactory presenterFactory = new CoverPresenterFactory(CACHE_POLICY);
        PRESENTER_FACTORIES.put(context, new WeakReference<>(presenterFactory));
        return presenterFactory;
    }

}
