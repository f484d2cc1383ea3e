package amazon.fluid.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The SwipeStrategy defines the actions possible for a swipe operation. Each SwipeStrategy
 * can contain one or more SwipeAction to be shown when the swipe operation starts.
 * Two strategies are used:
 * <ol><li>mStartStrategy - represents the swipe strategy used to handle left to right swiping gestures.</li>
 * <li>mEndStrategy - represents the swipe strategy used to handle right to left swiping gestures.</li></ol>
 */
public class SwipeStrategy {

    /**
     * Insertion order is kept. The number of actions decides the delegate: one means
     * swipe-for-action, more means leave-behinds.
     */
    private final List<SwipeAction> mActions = new ArrayList<SwipeAction>();

    private SwipeListener mSwipeListener;

    /**
     * Add a SwipeAction to be included in this SwipeStrategy
     * @param swipeAction - the SwipeAction to be included.
     * @return this SwipeStrategy
     */
    public SwipeStrategy addAction(SwipeAction swipeAction) {
        mActions.add(swipeAction);
        return this;
    }

    /**
     * Returns the SwipeAction instances for this SwipeStrategy
     * @return {List<SwipeAction>}
     */
    public List<SwipeAction> getActions() {
        // Returns the live list, so callers adding to it change this strategy.
        return mActions;
    }

    /**
     * No setter is shown, so this returns null unless the field is set elsewhere, and then
     * callSwipeStart skips onStart.
     */
    public SwipeListener getSwipeListener() {
        return mSwipeListener;
    }

    public interface SwipeListener {
        void onStart();
        void onReveal();
        void onEnd();
        void onDismiss();
    }
}
