package amazon.fluid.widget;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Class responsible for creation and freelist management of {@link AbstractViewStatePresenter} implementations.
 */
public abstract class AbstractStatePresenterFactory {

    private final PresenterCachePolicy mCachePolicy;

    private final SparseArray<Set<AbstractViewStatePresenter>> mRecycle = new SparseArray<Set<AbstractViewStatePresenter>>();

    private SparseArray<Class<? extends AbstractViewStatePresenter>> mPresenterCreators;
    private SparseArray<Integer> mPresenterStyleThemeAttributes;

    /* package */ AbstractStatePresenterFactory(PresenterCachePolicy cachePolicy) {
        mCachePolicy = cachePolicy;
    }

    /**
     * This will attempt to get an {@link AbstractViewStatePresenter} implementation that has been
     * recycled or will create a new one if no recycled presenter can be obtained.
     *
     * @param presentationContext the context to use to create new presenters
     * @param stateId the stateId of the {@link State} implementation for which this presenter is going to be
     *                used (This is used as the key for the recycle bin)
     * @return the presenter that can be used to instantiate UI of the stated type
     */
    public AbstractViewStatePresenter getPresenter(Context presentationContext, int stateId) {
        // Check regular type
        AbstractViewStatePresenter presenter = getAndRemovePresenterFromRecycleBin(this.mRecycle.get(stateId));

        int[] associatedStateIds = mCachePolicy.getStateAssociations(stateId);
        // If we didn't find one for that type, and we have a common type, try to get it from the common type
        // recycle bin
        if (presenter == null && associatedStateIds != null) {
            for (int associatedStateId : associatedStateIds) {
                // The state's own id may appear among its associations, and its bin was already
                // searched, so it is skipped.
                if (associatedStateId != stateId) {
                    // Try to recycle presenter from the same presenter type
                    presenter = getAndRemovePresenterFromRecycleBin(this.mRecycle.get(associatedStateId));

                    // We got a presenter, stop looking for a presenter
                    if (presenter != null) {
                        break;
                    }
                }
            }
        }

        // If we got one from the recycle bin, it should have been reset, otherwise create a new one
        return presenter == null ? createNewPresenter(presentationContext, stateId) : presenter;
    }

    private AbstractViewStatePresenter getAndRemovePresenterFromRecycleBin(Set<AbstractViewStatePresenter> bin) {
        if (bin == null) {
            return null;
        }

        AbstractViewStatePresenter presenter = null;
        Iterator<AbstractViewStatePresenter> iterator = bin.iterator();
        // The bins are HashSets, so which presenter comes back is not defined. Any presenter in a
        // bin is treated as interchangeable.
        if (iterator.hasNext()) {
            presenter = iterator.next();
            iterator.remove();
        }
        return presenter;
    }

    private AbstractViewStatePresenter createNewPresenter(Context presentationContext, int stateId) {
        AbstractViewStatePresenter newPresenter = null;
        // A registered creator class takes precedence. It must have an accessible no-argument
        // constructor, otherwise creation fails with IllegalStateException.
        if (mPresenterCreators != null) {

            Class<? extends AbstractViewStatePresenter> creatorClass = mPresenterCreators.get(stateId);
            if (creatorClass != null) {
                try {
                    newPresenter = creatorClass.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException("Exception occured using creator for type: " + stateId + ", " + creatorClass, e);
                }
            }
        }

        // createPresenter is used when no creator is registered. If that also returns null, null
        // is returned and onPresenterCreated is not called.
        if (newPresenter == null) {
            newPresenter = createPresenter(presentationContext, stateId);
        }

        if (newPresenter != null) {
            onPresenterCreated(presentationContext, newPresenter, stateId);
        }

        return newPresenter;
    }

    /**
     * Returns the style theme attribute registered for the given state id.
     *
     * @return the attribute, or 0 if none is registered.
     */
    public int getPresenterStyleThemeAttr(int stateId) {
        Integer attr = mPresenterStyleThemeAttributes != null ? mPresenterStyleThemeAttributes.get(stateId) : null;
        return attr != null ? attr : 0;
    }

    /**
     * Clears the states of the given presenter and puts it into the recycle bin for the given state id.
     */
    public void recyclePresenter(int presenterStateId, AbstractViewStatePresenter presenter) {
        // States are cleared before the presenter is stored, so a presenter taken from a bin
        // starts with no states. Because the bin is a Set, recycling the same presenter twice
        // keeps only one copy.
        presenter.clearStates();
        Set<AbstractViewStatePresenter> recycleBin = this.mRecycle.get(presenterStateId);

        if (recycleBin == null) {
            recycleBin = new HashSet<AbstractViewStatePresenter>();
            this.mRecycle.put(presenterStateId, recycleBin);
        }
        recycleBin.add(presenter);
    }

    /**
     * This method will be called on a new {@link AbstractViewStatePresenter} instance immediately after it
     * is created.  The default behavior of this method is a no-op, which subclasses may wish to override.
     * @param presentationContext the presentation context that was used to create this presenter
     * @param presenter the presenter instance to configure after it has been created
     * @see #createPresenter(android.content.Context, int)
     */
    protected void onPresenterCreated(Context presentationContext, AbstractViewStatePresenter presenter, int stateId) {
    }

    /**
     * This method must be implemented by subclasses in order to create new presenters.
     *
     * @return the newly created {@link AbstractViewStatePresenter} subclass instance.
     */
    protected abstract AbstractViewStatePresenter createPresenter(Context presentationContext, int stateId);
}
