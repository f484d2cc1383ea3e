/*
 * Builds the hidden panels that sit behind a HorizontalSwipeLayout's content when a swipe has a
 * single action. The shared instance gives the view ids for the start and end panels. Each add
 * method wraps the view of exactly one action in a horizontal LinearLayout, paints that container
 * with the action's background color, hides it, and inserts it at child index 0. The end panel
 * differs only in being right-aligned.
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

class ActionSwipeLayoutDelegate extends SwipeLayoutDelegate {
    private static final int START_VIEW_ID = R.id.f_swipe_action_start;
    private static final int END_VIEW_ID = R.id.f_swipe_action_end;

    /**
     * Created on the first getInstance call and reused afterwards; this class adds no instance
     * fields of its own.
     */
    private static ActionSwipeLayoutDelegate sInstance;

    public static ActionSwipeLayoutDelegate getInstance() {
        if (sInstance == null) {
            sInstance = new ActionSwipeLayoutDelegate();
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
    public View addStartActions(List<SwipeAction> actions, HorizontalSwipeLayout horizontalSwipeLayout) {
        // An empty or multi-action list throws before any view is created, so the swipe layout is
        // left unchanged.
        if (actions.size() != 1) {
            throw new IllegalArgumentException("There must be one and only one action");
        }
        Context context = horizontalSwipeLayout.getContext();
        LinearLayout actionLayout = new LinearLayout(context, null, R.attr.f_swipeActionContainerStyle);
        SwipeAction action = actions.get(0);
        View view = createActionView(action, context, R.attr.f_swipeForActionButtonStyle, horizontalSwipeLayout);
        // The action's content description goes on the button itself, so accessibility services
        // can announce it.
        view.setContentDescription(action.getContentDescription());
        actionLayout.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The color goes on the container, not the button, so it fills the whole MATCH_PARENT
        // panel revealed behind the content.
        actionLayout.setBackgroundColor(action.getBackgroundColor());

        // Code that looks the panel up by getStartViewId() finds this container.
        actionLayout.setId(getStartViewId());
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Starts GONE, so it takes no layout space and is not drawn until something makes it
        // visible.
        actionLayout.setVisibility(View.GONE);
        // Index 0 places the panel before the existing children, so they draw over it under the
        // default child drawing order.
        horizontalSwipeLayout.addView(actionLayout, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return actionLayout;
    }

    @Override
    public View addEndActions(List<SwipeAction> actions, HorizontalSwipeLayout horizontalSwipeLayout) {
        if (actions.size() != 1) {
            throw new IllegalArgumentException("There must be one and only one action");
        }
        Context context = horizontalSwipeLayout.getContext();
        LinearLayout actionLayout = new LinearLayout(context, null, R.attr.f_swipeActionContainerStyle);
        SwipeAction action = actions.get(0);
        View view = createActionView(action, context, R.attr.f_swipeForActionButtonStyle, horizontalSwipeLayout);
        view.setContentDescription(action.getContentDescription());
        actionLayout.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionLayout.setBackgroundColor(action.getBackgroundColor());

        actionLayout.setId(getEndViewId());
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        actionLayout.setVisibility(View.GONE);
        // The container gravity pushes the button to the right edge and centres it vertically,
        // where an end swipe reveals it.
        actionLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        // Also inserted at index 0, so a panel added after this one moves it to index 1; unlike
        // the start panel, it uses FrameLayout params with right gravity.
        horizontalSwipeLayout.addView(actionLayout, 0, lp);

        return actionLayout;
    }
}
