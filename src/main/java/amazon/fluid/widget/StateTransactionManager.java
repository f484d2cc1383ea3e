/*
 * Collects states queued for adding and removing on a state container and applies them as one
 * batch on the main thread. A batch runs either when the handler receives an update message or
 * when ensureStateTransactionsComplete runs it early. Each batch goes through the anchoring
 * delegate's beginUpdate, removal of queued states from their presenters, addition of new states
 * to presenters, a finalize pass and endUpdate. mPresenters maps each state id to its presenter,
 * and ids that the cache policy associates may share one presenter. The container and delegate are
 * held weakly; if either is gone, the batch is skipped and its queues are kept.
 */
package amazon.fluid.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/* package */
class StateTransactionManager<CONTAINER extends View & StateContainer<? extends AbstractStateFactory>> {

    // Private Constants
    private static final String LOG_TAG = "amazon.fluid.widget.StateTransactionManager";

    // Virtual list of applied states; the actual execution of state changes is left to the
    // Anchoring Delegate
    private final ArrayList<State> mVirtualAppliedStates = new ArrayList<>();
    /**
     * Keyed by state id; several associated ids can point to the same presenter.
     */
    private final SparseArray<AbstractViewStatePresenter> mPresenters = new SparseArray<>();
    private final ArrayList<State> mStatesToAdd = new ArrayList<>();
    private final HashSet<State> mStatesToRemove = new HashSet<>();

    private final StateHandler mUiHandler = new StateHandler();
    private final WeakReference<CONTAINER> mStateContainer;
    private final WeakReference<AnchoringDelegate> mAnchoringDelegate;
    private final PresenterCachePolicy mCachePolicy;

    public StateTransactionManager(final CONTAINER stateContainer,
                                   final AnchoringDelegate anchoringDelegate,
                                   final PresenterCachePolicy presenterCache) {
        mAnchoringDelegate = new WeakReference<AnchoringDelegate>(anchoringDelegate);
        mStateContainer = new WeakReference<CONTAINER>(stateContainer);
        mCachePolicy = presenterCache;

    }

    public void ensureStateTransactionsComplete() {
        // The handler runs updates on the main looper, so running one here from another thread
        // could race with it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ensureStateTransactionsComplete must be called from the UI thread");
        }

        // Drop a pending update message and run the update right away instead.
        synchronized (mUiHandler) {
            // Without a queued update message this does nothing, even if the queues hold states.
            if (mUiHandler.hasMessages(StateHandler.UPDATE_MSG)) {
                mUiHandler.removeMessages(StateHandler.UPDATE_MSG);
                updateStates();
            }
        }
    }

    public List<State> getStates() {
        return mVirtualAppliedStates;
    }

    private void updateStates() {
        if (mStatesToAdd.isEmpty() && mStatesToRemove.isEmpty()) {
            return;
        }

        // If either weak reference has been cleared, the queues are left as they are and nothing
        // is applied.
        final AnchoringDelegate delegate = mAnchoringDelegate.get();
        final StateContainer stateContainer = mStateContainer.get();
        if (delegate == null || stateContainer == null) {
            return;
        }

        delegate.beginUpdate(mStatesToRemove, mStatesToAdd);

        // Removals go before additions, so a state that is both removed and re-added ends up in
        // the applied list.
        for (State state : mStatesToRemove) {
            processRemoveState(state);
            mVirtualAppliedStates.remove(state);
        }

        for (State state : mStatesToAdd) {
            processApplyState(state);
            mVirtualAppliedStates.add(state);
        }

        processsFinalizeUpdate();
        delegate.endUpdate();
    }

    private void processRemoveState(State state) {
        final int stateId = state.getStateId();
        // Expects a presenter registered under this id, as getStatePresenter registers one when
        // the state is applied.
        mPresenters.get(stateId).removeState(state);
    }

    private void removeAndRecyclePresenter(AbstractViewStatePresenter presenter, int stateId) {
        final AnchoringDelegate delegate = mAnchoringDelegate.get();
        if (delegate != null) {
            delegate.removePresenter(presenter);
        }

        // Clear from state factory cache
        final StateContainer stateContainer = mStateContainer.get();
        if (stateContainer != null) {
            stateContainer.getStatePresenterFactory().recyclePresenter(stateId, presenter);
        }

        // Clear from active presenters
        final int[] stateIdSharePool = mCachePolicy.getStateAssociations(stateId);
        if (stateIdSharePool != null) {
            for (int stateIdShareElement : stateIdSharePool) {
                mPresenters.remove(stateIdShareElement);
            }
        }
    }

    private void processApplyState(State state) {
        final AbstractViewStatePresenter presenter = getStatePresenter(state);
        presenter.addState(state);
        state.setHandler(mUiHandler);
    }

    private AbstractViewStatePresenter getStatePresenter(State newState) {
        final int stateId = newState.getStateId();

        AbstractViewStatePresenter presenter = mPresenters.get(stateId);

        // Lookup order is the state's own id, then the first associated id with a registered
        // presenter, then the factory. For example, if ids 5 and 7 are associated and 7 already
        // has presenter P, a new state with id 5 reuses P and id 5 is mapped to P.
        final int[] stateIdSharePool = mCachePolicy.getStateAssociations(stateId);
        if (presenter == null && stateIdSharePool != null) {
            for (int shareElementStateId : stateIdSharePool) {
                if (shareElementStateId != stateId) {
                    presenter = mPresenters.get(shareElementStateId);
                    if (presenter != null) {
                        break;
                    }
                }
            }
        }

        if (presenter == null) {
            final CONTAINER stateContainer = mStateContainer.get();
            if (stateContainer != null) {
                presenter = stateContainer.getStatePresenterFactory()
                        .getPresenter(stateContainer.getPresentationContext(), stateId);
            } else {
                return null;
            }
            if (presenter == null) {
                throw new IllegalStateException("Unable to locate presenter for state " + newState);
            }
        }
        // Registers the presenter under this id even when it was found through an associated id.
        mPresenters.put(stateId, presenter);

        return presenter;
    }

    protected void processsFinalizeUpdate() {
        final CONTAINER stateContainer = mStateContainer.get();
        final AnchoringDelegate delegate = mAnchoringDelegate.get();
        if (delegate == null || stateContainer == null) {
            return;
        }

        for (State state : mStatesToRemove) {
            final int stateId = state.getStateId();
            final AbstractViewStatePresenter statePresenter = mPresenters.get(stateId);
            if (statePresenter == null) {
                // No presenter left for this state, nothing to do
                continue;
            }
            // A presenter is recycled only when no states remain in it; the id's map entry is
            // dropped either way.
            if (statePresenter.getStateCount() == 0) {
                removeAndRecyclePresenter(statePresenter, stateId);
            }
            mPresenters.remove(stateId);
        }

        // Runs for every applied state, so a presenter shared by several states is anchored and
        // updated once per state. Its presentation is created on first use.
        for (State state : mVirtualAppliedStates) {
            final int stateId = state.getStateId();
            final AbstractViewStatePresenter statePresenter = mPresenters.get(stateId);
            if (statePresenter.getStatePresentation() == null) {
                statePresenter.create(stateContainer.getPresentationContext());
            }
            delegate.anchorPresenter(statePresenter);
            statePresenter.update(stateContainer.getPresentationContext());
        }

        // Cleared last because both loops above read the queues.
        mStatesToRemove.clear();
        mStatesToAdd.clear();
    }

    class StateHandler extends Handler {
        private static final int UPDATE_MSG = 1;
        private static final int INVALIDATE_MSG = 0;

        public StateHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public String getMessageName(Message message) {
            switch (message.what) {
                case UPDATE_MSG:
                    return "UPDATE_MSG";
                case INVALIDATE_MSG:
                    return "INVALIDATE_MSG";
                default:
                    return super.getMessageName(message);
            }
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case INVALIDATE_MSG:
                    // The message object must be an Integer state id; a message without one, an
                    // unknown id or a collected container is ignored.
                    if (message.obj != null && message.obj instanceof Integer) {
                        final Integer stateId = (Integer) message.obj;
                        final AbstractViewStatePresenter presenter = mPresenters.get(stateId);
                        if (presenter != null) {
                            final View stateContainer = mStateContainer.get();
                            if (stateContainer != null) {
                                presenter.update(((StateContainer) stateContainer).getPresentationContext());
                            }
                        }
                    }
                    break;
                case UPDATE_MSG:
                    // Runs the whole pending batch, then falls through to the default break.
                    updateStates();
                default:
                    break;
            }
            super.handleMessage(message);
        }
    }
}
