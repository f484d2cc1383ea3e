package amazon.fluid.widget;

import android.content.Context;

/**
 * A view that shows states through presenters.
 *
 * @param <FACTORY> the factory that creates the container's states; implementations may narrow
 *                  getStateFactory to it.
 */
interface StateContainer<FACTORY extends AbstractStateFactory> {

    /**
     * The return type is the base class. An implementation may narrow it to FACTORY with a
     * covariant return.
     */
    AbstractStateFactory getStateFactory();

    AbstractStatePresenterFactory getStatePresenterFactory();

    /**
     * @return the themed context that presentations are created in.
     */
    Context getPresentationContext();
}
