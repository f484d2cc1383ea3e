/*
 * FrameLayout that builds the views for start and end swipe actions through two delegates that are
 * set separately. Each create method throws IllegalArgumentException when its delegate is missing,
 * so the matching setter must run before a create call for that side.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class HorizontalSwipeLayout extends FrameLayout {

    private SwipeLayoutDelegate mStartLayoutDelegate;
    private SwipeLayoutDelegate mEndLayoutDelegate;

    public HorizontalSwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passes this layout to the delegate, whose returned view becomes the start action view.
     */
    View createStartActionsView(List<SwipeAction> actions) {
        if (mStartLayoutDelegate == null) {
            throw new IllegalArgumentException("Start delegate cannot be null if start actions are used");
        }
        return mStartLayoutDelegate.addStartActions(actions, this);
    }

    View createEndActionsView(List<SwipeAction> actions) {
        if (mEndLayoutDelegate == null) {
            throw new IllegalArgumentException("End delegate cannot be null if end actions are used");
        }

        return mEndLayoutDelegate.addEndActions(actions, this);
    }

    /**
     * Package-private; null is accepted here and only fails later at createStartActionsView.
     */
    void setStartLayoutDelegate(SwipeLayoutDelegate delegate) {
        this.mStartLayoutDelegate = delegate;
    }

    void setEndLayoutDelegate(SwipeLayoutDelegate delegate) {
        this.mEndLayoutDelegate = delegate;
    }

}
