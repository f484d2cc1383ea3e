/*
 * Decides which adapter position the badge manager should pin. It returns none while the list is
 * pulled past its bottom (translationY above 4 px) or while the first items still start below the
 * top offset. Otherwise it finds the first visible row that reaches the offset line and walks back
 * to the nearest sticky-type item at or above it. All inputs are fixed at construction.
 */
package amazon.fluid.widget;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class StickyItemFinder {
    private final static String TAG = StickyItemFinder.class.getName();

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final int mViewTypeSticky;
    private final int mStickyBadgeTopOffset;

    StickyItemFinder(RecyclerView recyclerView, LinearLayoutManager layoutManager, int viewTypeSticky, int stickyBadgeTopOffset) {
        mRecyclerView = recyclerView;
        mLayoutManager = layoutManager;
        mViewTypeSticky = viewTypeSticky;
        mStickyBadgeTopOffset = stickyBadgeTopOffset;
    }

    public int findStickyItemPosition() {
        if (isOverScrollingFromBottom()) {
            return -1;
        }

        int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
        View v = mLayoutManager.findViewByPosition(firstVisibleItem);


        if (areAllItemsBelowOffset(firstVisibleItem, v)) {
            Log.d(TAG, "all items below offset: Returning no position");
            return -1;
        }

        int firstStickyPositionBelowOffset = getFirstPositionBelowOffsetFromTop(firstVisibleItem);
        return getNearestStickyItemAbovePosition(firstStickyPositionBelowOffset);
    }

    /**
     * Returns true if the first visible item is one of the first two items and starts below the offset
     */
    boolean areAllItemsBelowOffset(int firstVisibleItem, View firstView) {
        float firstViewY = firstView == null ? 0 : firstView.getY();

        return firstVisibleItem - 1 <= 0 && firstViewY > mStickyBadgeTopOffset;
    }

    private int getFirstPositionBelowOffsetFromTop(int firstVisibleItem) {
        int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

        for (int i = firstVisibleItem;  i <= lastVisibleItem; ++i) {
            View child = mLayoutManager.findViewByPosition(i);
            // A row counts once its bottom reaches the offset line. With offset 50, a row at y 0
            // and height 40 ends at 40 and is skipped, while the next row at y 40 and height 40
            // ends at 80 and is chosen.
            if (child != null && child.getY() + child.getHeight() >= mStickyBadgeTopOffset) {
                return i;
            }
        }

        Log.w(TAG, "could not find any item below offsetFromTop, it may be too large: " + mStickyBadgeTopOffset);
        // Falling back to the last visible position still lets the backward sticky search run.
        return lastVisibleItem;
    }

    boolean isOverScrollingFromBottom() {
        float recyclerTranslationY = mRecyclerView.getTranslationY();

        if (recyclerTranslationY > 4) {
            // recycler over-scrolling from bottom. Stop looking from headers
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns -1 when fromPosition is negative or when no item of the sticky type exists at or
     * above it.
     */
    int getNearestStickyItemAbovePosition(int fromPosition) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        int i = fromPosition;
        while (i >= 0) {
            if (adapter.getItemViewType(i) == mViewTypeSticky) {
                return i;
            }
            i--;
        }
        Log.d(TAG, "getNearestStickyItemAbovePosition: Returning no position");
        return -1;
    }
}
