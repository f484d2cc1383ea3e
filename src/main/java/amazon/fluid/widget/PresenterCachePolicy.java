package amazon.fluid.widget;

import android.util.SparseArray;

/**
 * Handles the logic around caching badge associations. This class initializes
 * with any badges that cannot coexist. When asking for a list of associations
 * it returns a list of valid badges that it can co-exist with.
 */
class PresenterCachePolicy {

    /**
     * A map of association keys to a list of associations
     */
    private SparseArray<int[]> mBadgeAssociations;

    /**
     * Default constructor.
     */
    public PresenterCachePolicy() {
        mBadgeAssociations = new SparseArray<int[]>();
    }

    /**
     * Builds a single cache policy entry for a given list of key, value pairs.
     *
     * @param validAssociations The list of valid assiocations for the
     *                          given key.
     */
    public void addAssociation(final int... validAssociations) {
        // Every value in the group becomes a key mapped to the same shared array; a later group
        // containing the same value replaces that key's earlier mapping.
        for (int key : validAssociations) {
            mBadgeAssociations.put(key, validAssociations);
        }
    }


    /**
     * Returns the association list for a given state.
     *
     * @param key The state key to get associations for.
     * @return The list of associations for a given key.
     */
    public int[] getStateAssociations(final int key) {
        // Returns null for a key never added; the returned array is shared, so changing it changes
        // the lists of every key in the group.
        return mBadgeAssociations.get(key);
    }
}
