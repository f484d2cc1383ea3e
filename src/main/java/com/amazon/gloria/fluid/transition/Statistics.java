/*
 * Collects, for one side of a stagger transition, which view types occurred and where the stagger
 * items sit, so that each item can later be given a place in the stagger order. Every addItem call
 * sets a presence flag. A stagger item or row with a labelling index raises the highest-index
 * counter. One without a labelling index adds a sort key to a list that is kept sorted. The ranks
 * that getItemPosition and getNumberItems report are only complete once every item has been added.
 */
package com.amazon.gloria.fluid.transition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Statistics {
    /**
     * Sized from the enum so that each ViewType ordinal has its own presence flag.
     */
    private static final int VIEW_TYPE_COUNT = SoftStaggerTransition.ViewType.values().length;

    /**
     * Flags are set by addItem and never cleared, so one instance covers one pass of item
     * collection.
     */
    private boolean[] mViewTypePresent = new boolean[VIEW_TYPE_COUNT];
    private List<Integer> mSortedUnlabeledItemPosition;
    /**
     * Highest non-zero labelling index seen so far; it stays 0 until a labelled item is added.
     */
    private int mLabeledItemMaxIndex;

    /**
     * The given list is kept as is and is later appended to and sorted, so it must be mutable.
     */
    Statistics(List<Integer> sortedUnlabeledItemPosition) {
        mSortedUnlabeledItemPosition = sortedUnlabeledItemPosition;
    }

    public Statistics() {
        this(new ArrayList(10));
    }

    public void addItem(SoftStaggerTransition.ViewType viewType, int[] logicalPosition, int labellingIndex) {
        mViewTypePresent[viewType.ordinal()] = true;
        if (SoftStaggerTransition.isStaggerItem(viewType)
                || SoftStaggerTransition.ViewType.STAGGER_ROW.equals(viewType)) {
            // Labelled items only track the highest labelling index. Unlabelled items record their logical
            // position (row + column for stagger items, column only for rows) in a sorted list, which
            // getItemPosition() later uses to derive an item's position.
            if (labellingIndex != 0) {
                // Example: labelling indexes 3 and then 2 leave the maximum at 3.
                mLabeledItemMaxIndex = Math.max(labellingIndex, mLabeledItemMaxIndex);
            } else {
                int sortingValue = SoftStaggerTransition.isStaggerItem(viewType)
                        ? logicalPosition[0] + logicalPosition[1]
                        : logicalPosition[1];

                mSortedUnlabeledItemPosition.add(sortingValue);
                // Sorting after every insert keeps the list ascending, which the linear scans in
                // getItemPosition depend on; duplicate keys are kept.
                Collections.sort(mSortedUnlabeledItemPosition);
            }
        }
    }

    /**
     * Returns the 1-based rank of the first recorded key that is at least this item's key. Only
     * STAGGER_ITEM uses row plus column; every other type uses the column alone. Example: keys
     * [1,2,2,4] and row 1, column 1 give key 2, which first matches at i=1, so the result is 2. A
     * key above all entries returns the list size, and an empty list returns 0.
     */
    public int getItemPosition(SoftStaggerTransition.ViewType type, int[] logicalPosition) {
        if (SoftStaggerTransition.ViewType.STAGGER_ITEM.equals(type)) {
            int row = logicalPosition[0];
            int columnIndex = logicalPosition[1];
            int sortingValue = row + columnIndex;
            for (int i = 0; i < mSortedUnlabeledItemPosition.size(); i++) {
                if (sortingValue <= mSortedUnlabeledItemPosition.get(i)) {
                    return i + 1;
                }
            }
            return mSortedUnlabeledItemPosition.size();
        }

        else {
            int sortingValue = logicalPosition[1];
            for (int i = 0; i < mSortedUnlabeledItemPosition.size(); i++) {
                if (sortingValue <= mSortedUnlabeledItemPosition.get(i)) {
                    return i + 1;
                }
            }
            return mSortedUnlabeledItemPosition.size();
        }
    }

    /**
     * Labelled and unlabelled counts are not added together. Example: a labelled maximum of 5 with
     * 3 unlabelled items gives 5.
     */
    public int getNumberItems() {
        int unlabeledItems = mSortedUnlabeledItemPosition.size();
        return Math.max(mLabeledItemMaxIndex, unlabeledItems);
    }
}
