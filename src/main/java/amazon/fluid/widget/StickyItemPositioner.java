package amazon.fluid.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * This class positions the sticky item factoring in collision with collision items.
 */

class StickyItemPositioner {

    private final LinearLayoutManager mLayoutManager;
    private final int mViewTypeCollision;
    private final int mStickyItemTopOffset;

    StickyItemPositioner(LinearLayoutManager layoutManager, int viewTypeCollision, int stickyItemTopOffset) {
        mLayoutManager = layoutManager;
        mViewTypeCollision = viewTypeCollision;
        mStickyItemTopOffset = stickyItemTopOffset;
    }

    /**
     * Position a header view by taking the collision from subsequent list items.
     * In other words, it will be able to collide with subsequent items of the collision
     * view type.
     *
     * @param headerView view to position on top of the list
     * @param stickyItemPosition sticky item position in the list
     */
    void positionStickyItem(View headerView, int stickyItemPosition) {
        View collisionView = getNextVisibleCollisionItem(stickyItemPosition);
        // The header is pushed up by the overlap with the next collision item, then shifted down
        // by the fixed top offset; with no collision only the offset applies.
        headerView.setTranslationY((isCollision(headerView, collisionView) ? getOffsetFromCollision(headerView,
                collisionView) : 0) + mStickyItemTopOffset);
    }

    /**
     * Return the bottom y-coordinate of the sticky item view
     *
     * @param view sticky item view
     * @return y-coordinate of the bottom of the view
     */
    int getStickyItemBottom(View view) {
        // The sticky item sits at the top offset, so its bottom is offset plus height; a 40px view
        // with a 10px offset ends at 50.
        return view.getHeight() + mStickyItemTopOffset;
    }

    /**
     * Returns another item that collides with the sticky item, starting after the start
     * position provided.
     *
     * @param pos start position
     * @return the first visible collision item after the start position, or null if there is none
     */
    View getNextVisibleCollisionItem(int pos) {
        // Scans attached children in layout order and returns the first match, so the topmost
        // visible collision item after the sticky position wins.
        for (int i = 0; i < mLayoutManager.getChildCount(); i++) {
            View view = mLayoutManager.getChildAt(i);
            if (isValidCollisionItem(view, pos)) {
                return view;
            }
        }
        return null;
    }

    boolean isValidCollisionItem(View view, int pos) {
        int position = mLayoutManager.getPosition(view);
        // Strictly greater, so the sticky item itself never counts as colliding with itself.
        return position > pos && mLayoutManager.getItemViewType(view) == mViewTypeCollision;
    }

    /**
     * Return true if there is a collision between 2 view types
     *
     * @param anchor view anchored at the top of the list
     * @param current current view moving up as the user scrolls down
     * @return true if there is collision
     */
    boolean isCollision(View anchor, View current) {
        // A null collision view means nothing is below the header, so there is no collision.
        return current != null && current.getY() < getStickyItemBottom(anchor);
    }

    /**
     * Return the negative translation needed for the anchor view
     *
     * @param anchor view anchored at the top of the list
     * @param current current view that collides against the anchor
     * @return translation to add to the top of the anchor view
     */
    float getOffsetFromCollision(View anchor, View current) {
        // Always zero or negative while isCollision holds; an item top at 35 against a bottom at
        // 50 gives -15.
        return current.getY() - getStickyItemBottom(anchor);
    }
}
