/*
 * Builds leave-behind swipe actions for a HorizontalSwipeLayout as two hidden horizontal rows, one
 * for start actions and one for end actions. Each row is inserted at child index 0. Each action
 * becomes a LinearLayout tinted with the action's background colour, wrapping a button styled by
 * f_leaveBehindButtonStyle. Clicking the button calls the action's listener with the swipe layout.
 * The row ids are returned by getStartViewId and getEndViewId, and one shared instance is handed
 * out by getInstance.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

class LeaveBehindSwipeLayoutDelegate extends SwipeLayoutDelegate {
    private static final int START_VIEW_ID = R.id.f_swipe_leave_behind_start;
    private static final int END_VIEW_ID = R.id.f_swipe_leave_behind_end;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LeaveBehindSwipeLayoutDelegate sInstance;

    public static LeaveBehindSwipeLayoutDelegate getInstance() {
        if(sInstance == null) {
            sInstance = new LeaveBehindSwipeLayoutDelegate();
        }

        return sInstance;
    }

    @Override
    public int getStartViewId() {
        return START_VIEW_ID;
    }

    @Override
    public int getEndViewId() {
        return END_VIEW_ID;
    }

    @Override
    public View addStartActions(final List<SwipeAction> startActions, final HorizontalSwipeLayout horizontalSwipeLayout) {
        final Context context = horizontalSwipeLayout.getContext();
        // The style attribute is passed as defStyleAttr, so the row's look comes from the theme.
        final LinearLayout container = new LinearLayout(context, null, R.attr.f_swipeLeaveBehindContainerStyle);
        for (final SwipeAction action : startActions) {
            final View view = createActionViewContainer(action,context,horizontalSwipeLayout);
            // Each action item wraps its width and fills the row's height.
            container.addView(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        container.setId(getStartViewId());
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The row starts GONE and stays hidden until something else changes its visibility.
        container.setVisibility(View.GONE);
        container.setGravity(Gravity.CENTER_VERTICAL);
        // Index 0 places the row first in child order, before existing children. A row added later
        // is inserted ahead of one added earlier.
        horizontalSwipeLayout.addView(container,0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    @Override
    public View addEndActions(final List<SwipeAction> endActions, final HorizontalSwipeLayout horizontalSwipeLayout) {
        final Context context = horizontalSwipeLayout.getContext();
        final LinearLayout container = new LinearLayout(context, null, R.attr.f_swipeLeaveBehindContainerStyle);
        for (final SwipeAction action : endActions) {
            final View view = createActionViewContainer(action,context,horizontalSwipeLayout);
            container.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        container.setId(getEndViewId());
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The end row aligns its items to the physical right edge, not to the layout-direction
        // end.
        container.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        container.setVisibility(View.GONE);
        // Gravity on these layout params pins the whole row to the right edge of the parent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        horizontalSwipeLayout.addView(container,0,lp);
        return container;
    }

    @Override
    public View createActionView(final SwipeAction action, final Context context, final int styleResId, final HorizontalSwipeLayout horizontalSwipeLayout) {
        final View view = super.createActionView(action, context, styleResId, horizontalSwipeLayout);
        final SwipeAction.SwipeActionListener listener = action.getSwipeActionListener();
        // Without a listener, no click handler is attached here.
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the swipe layout, not the clicked view.
                    listener.onAction(horizontalSwipeLayout);
                }
            });
        }
        return view;
    }

    /**
     * Wraps one action: an outer LinearLayout carries the background colour, and the inner button
     * carries the click handler and description.
     */
    View createActionViewContainer(SwipeAction action, Context context, HorizontalSwipeLayout horizontalSwipeLayout) {
        final LinearLayout view = new LinearLayout(context, null, R.attr.f_swipeLeaveBehindItemLayoutStyle);
        view.setBackgroundColor(action.getBackgroundColor());
        View child = createActionView(action, context, R.attr.f_leaveBehindButtonStyle, horizontalSwipeLayout);
        // The description goes on the inner button, the view that handles clicks.
        child.setContentDescription(action.getContentDescription());
        view.addView(child, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return view;
    }
}
