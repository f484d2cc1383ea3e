/*
 * Tracks floating badge views by adapter position, with a per-pass flag used for mark-and-sweep.
 * invalidateCache clears every flag, and validateCachedBadgeView or cacheBadgeView sets it again
 * for positions that are still on screen. removeInvalidatedBadgeViews then takes the remaining
 * views out of the container and forgets them. validateCachedBadgeView and getCachedBadgeView
 * dereference the map entry, so callers check isCached first.
 */
package amazon.fluid.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class StickyBadgeUpcomingCache {

    private final Map<Integer, CachedBadgeView> mCachedBadgeViewsMap = new HashMap<>();

    void invalidateCache() {
        for (CachedBadgeView cachedBadgeView : mCachedBadgeViewsMap.values()) {
            cachedBadgeView.mInLayout = false;
        }
    }

    void validateCachedBadgeView(int childPosition) {
        CachedBadgeView cachedBadgeView = mCachedBadgeViewsMap.get(childPosition);
        cachedBadgeView.mInLayout = true;
    }

    void removeInvalidatedBadgeViews(ViewGroup badgeContainer) {
        // Keys are collected and removed after the loop because removing them while iterating the
        // HashMap's entrySet would make the iterator throw ConcurrentModificationException.
        List<Integer> cachedKeysToRemove = new LinkedList<>();

        for (Map.Entry<Integer, CachedBadgeView> entry : mCachedBadgeViewsMap.entrySet()) {
            CachedBadgeView cachedBadgeView = entry.getValue();

            if (!cachedBadgeView.mInLayout) {
                badgeContainer.removeView(cachedBadgeView.mView);
                cachedKeysToRemove.add(entry.getKey());
            }
        }

        for (Integer key: cachedKeysToRemove) {
            mCachedBadgeViewsMap.remove(key);
        }
    }

    /**
     * A new entry starts flagged as in layout, so the sweep at the end of the same pass keeps it.
     */
    void cacheBadgeView(int childPosition, View badgeView) {
        CachedBadgeView cachedBadgeView = new CachedBadgeView();
        cachedBadgeView.mInLayout = true;
        cachedBadgeView.mView = badgeView;

        mCachedBadgeViewsMap.put(childPosition, cachedBadgeView);
    }

    View getCachedBadgeView(int childPosition) {
        return mCachedBadgeViewsMap.get(childPosition).mView;
    }

    boolean isCached(int childPosition) {
        return mCachedBadgeViewsMap.containsKey(childPosition);
    }

    private static class CachedBadgeView {
        View mView;
        boolean mInLayout;
    }
}
