package amazon.fluid.widget;

import android.content.Context;
import android.view.View;

/**
 * Presenter of a state that shows no badge: it creates no presentation.
 */
class NullStatePresenter extends AbstractViewStatePresenter<View, State> {

    /**
     * Left empty: this state shows no badge, so no view is created.
     */
    @Override
    public void create(Context presentationContext) {
    }
}
