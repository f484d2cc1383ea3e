package amazon.fluid.widget;

import amazon.fluid.motion.SoftStagger;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link GridLayoutManager} that enables {@link RecyclerView} data filtering in tandem with a
 * {@link RecyclerView.Adapter}
 */
public class FilterableLayoutManager extends GridLayoutManager {

    /**
     * Implement this interface and set it via 
     * {@link FilterableLayoutManager#filterBy(Predicate)} to change which items are shown on the 
     * displayed {@link RecyclerView}
     */
    public interface Predicate {
        /**
         * @param position The position of the element in the adapter to filter out.
         * @return True to display the item, False to hide it.
         */
        boolean test(int position);
    }

    /**
     * Internal hook: filterBy calls it to mark the next layout for animation and to rebuild the
     * mapping.
     */
    public interface OnPredicateChangedListener {
        /**
         * Called whenever {@link FilterableLayoutManager#filterBy(Predicate)} is called.
         */
        void onPredicateChanged();
    }

    private RecyclerView mRecyclerView;
    private SoftStagger.Builder mSoftStaggerBuilder;
    private Predicate mPredicate;
    private AdapterWrapper mAdapterWrapper;
    private OnPredicateChangedListener mOnPredicateChangedListener;

    private boolean mAnimate;

    /**
     * Constructor for {@link FilterableLayoutManager}
     * @param context - A reference to the application context
     * @param columns - The number of columns to be displayed in a {@link RecyclerView}.
     */
    public FilterableLayoutManager(Context context, int columns) {
        super(context, columns);
        mSoftStaggerBuilder = new SoftStagger.Builder(context);

        mPredicate = new Predicate() {
            @Override
            public boolean test(int position) {
                return true;
            }
        };

        mOnPredicateChangedListener = new OnPredicateChangedListener() {
            @Override
            public void onPredicateChanged() {
                // Set animate to true so we can soft stagger the layout
                mAnimate = true;

                if (mRecyclerView == null || mAdapterWrapper == null) {
                    return;
                }

                // Setting the adapter again makes the RecyclerView drop its old views and lay out
                // again from the wrapper.
                mRecyclerView.setAdapter(mAdapterWrapper);
                // Runs after setAdapter; the relayout is deferred, so the new map is in place by
                // the time items are bound.
                mAdapterWrapper.buildFilteringAdapterMap();
            }
        };

        mAnimate = false;
    }

    @Override
    public void onAttachedToWindow(final RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);

        // Set the RecyclerView to the object
        mRecyclerView = recyclerView;
        // Wrap the RecyclerView's adapter in our own, unless it is our wrapper already (attached
        // again)
        if (mAdapterWrapper == null || mRecyclerView.getAdapter() != mAdapterWrapper) {
            mAdapterWrapper = new AdapterWrapper(mRecyclerView.getAdapter());
            mRecyclerView.setAdapter(mAdapterWrapper);
        }
        // The default item animator is turned off so that SoftStagger alone animates the items.
        mRecyclerView.setItemAnimator(null);

        // Add listener to listen for when the layout is complete before applying soft stagger
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // If mAnimate is true then animate. mAnimate is only true when
                // OnPredicateChangedListener is called.
                if (mAnimate) {
                    // Runs once per filter change: the flag is reset so later layout passes
                    // (scrolling, resizing) do not animate again.
                    softStagger(mRecyclerView);
                    mAnimate = false;
                }
            }
        });
    }

    /**
     * Staggers only the children that are laid out now, in child order; off-screen items are not
     * animated.
     */
    public void softStagger(RecyclerView recyclerView) {
        View view;
        int size = recyclerView.getChildCount();

        for (int i = 0; i < size; i++) {
            view = recyclerView.getChildAt(i);
            mSoftStaggerBuilder.addStaggerItem(view, i);
        }

        mSoftStaggerBuilder.build()
                .enter(SoftStagger.EnterDirection.FROM_RIGHT)
                .start();
    }

    /**
     * Filter the items displayed by the {@link RecyclerView}
     * @param predicate - {@link Predicate} to decide which items to filter out.
     */
    public void filterBy(Predicate predicate) {
        // Rebuilds the mapping right away when attached; if not attached, the wrapper made on
        // attach uses this predicate.
        mPredicate = predicate;

        if (mOnPredicateChangedListener != null) {
            mOnPredicateChangedListener.onPredicateChanged();
        }
    }

    /**
     * Notify the {@link RecyclerView.Adapter} that an element changed.
     * This behaves as {@link RecyclerView.Adapter#notifyItemChanged(int)}, but uses the adapter
     * position instead of the view position.
     * @param adapterPosition The position of the Element in the Adapter
     */
    public void onItemChanged(int adapterPosition) {
        // Filtered-out items are ignored, since they have no view position.
        if (mAdapterWrapper == null
                || !mAdapterWrapper.getFilteringAdapterMap().containsModelPosition(adapterPosition)) {
            return;
        }

        // Convert to view position and notify the wrapper adapter
        mAdapterWrapper.onItemChanged(mAdapterWrapper.getFilteringAdapterMap().getViewPosition(
                adapterPosition
        ));
    }

    /**
     * Get the view in the given position. This behaves as
     * {@link RecyclerView#findViewHolderForAdapterPosition(int)}, but uses the adapter position
     * instead of the view position.
     * @param adapterPosition The position of the element in the Adapter
     * @return The view that has the given position
     */
    public View getItemAt(int adapterPosition) {
        View v = null;

        if (mRecyclerView != null && mAdapterWrapper != null
                && mAdapterWrapper.getFilteringAdapterMap().containsModelPosition(adapterPosition)) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(
                    mAdapterWrapper.getFilteringAdapterMap().getViewPosition(adapterPosition)
            );

            if (viewHolder != null) {
                v = viewHolder.itemView;
            }
        }

        return v;
    }

    /**
     * Retrieve the adapter position of the element that is shown at the given position.
     * @param viewPosition The view position on screen
     * @return The adapter position of the element shown at the given view position or -1 in the case
     *      that the element isn't shown/doesn't exist.
     */
    public int getModelPositionAt(int viewPosition) {
        // -1 is returned when not attached as well as when the view position is not mapped.
        if (mRecyclerView == null || mAdapterWrapper == null
                || !mAdapterWrapper.getFilteringAdapterMap().containsViewPosition(viewPosition)) {
            // Return an error value.
            return -1;
        }

        return mAdapterWrapper.getFilteringAdapterMap().getModelPosition(viewPosition);
    }

    // Wrapper class for the adapter that we are using to display the children of the
    // RecyclerView. This class provides a map from the view positions to the adapter
    // positions, while delegating the implementation of the adapter interface to the
    // adapter that this was constructed with.
    private final class AdapterWrapper extends RecyclerView.Adapter {
        private final FilteringAdapterMap mFilteringAdapterMap = new FilteringAdapterMap();
        private final RecyclerView.Adapter mAdapter;
        /**
         * The count is read when the wrapper is built and again whenever the inner adapter
         * reports a change.
         */
        private int mTotalItemCount;
        /**
         * Reads the count again and rebuilds the mapping on any change the inner adapter reports,
         * and tells the wrapper's observers that its whole data set changed.
         */
        private final RecyclerView.AdapterDataObserver mAdapterObserver =
                new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mTotalItemCount = mAdapter.getItemCount();
                buildFilteringAdapterMap();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        };

        private AdapterWrapper(RecyclerView.Adapter adapter) {
            mAdapter = adapter;
            mTotalItemCount = mAdapter.getItemCount();
            buildFilteringAdapterMap();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Converts the view position to the model position before the inner adapter binds it.
            mAdapter.onBindViewHolder(holder, mFilteringAdapterMap.getModelPosition(position));
        }

        @Override
        public int getItemCount() {
            // Only the items that pass the predicate are counted.
            return mFilteringAdapterMap.size();
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(mFilteringAdapterMap.getModelPosition(position));
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(mFilteringAdapterMap.getModelPosition(position));
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
            return mAdapter.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            mAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            mAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            mAdapter.onViewRecycled(holder);
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            // The inner adapter's notifications carry model positions, so while the wrapper is
            // observed it observes the inner adapter itself and passes them on as a change of
            // the whole mapping.
            if (!hasObservers()) {
                mAdapter.registerAdapterDataObserver(mAdapterObserver);
            }
            super.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            if (!hasObservers()) {
                mAdapter.unregisterAdapterDataObserver(mAdapterObserver);
            }
        }

        private void onItemChanged(int position) {
            notifyItemChanged(position);
        }

        private void buildFilteringAdapterMap() {
            mFilteringAdapterMap.clear();
            // Variable to keep track of the view position.
            int viewPosition = 0;

            // View positions are dense and keep model order, e.g. if only items 1 and 3 pass out
            // of 0..4, view 0 maps to 1 and view 1 maps to 3.
            for (int i = 0; i < mTotalItemCount; i++) {
                if (!mPredicate.test(i)) {
                    continue;
                }

                // The item is shown, so map it and move the view position along.
                mFilteringAdapterMap.add(viewPosition++, i);
            }
        }

        private FilteringAdapterMap getFilteringAdapterMap() {
            return mFilteringAdapterMap;
        }
    }

    /**
     * Map that keeps track of the mapping between the filtered list position, eg. what we show
     * on screen, to the unfiltered list position, eg. the positions inside of the Adapter that
     * this {@link FilterableLayoutManager} is using to decide which items to display on screen
     */
    public class FilteringAdapterMap {
        // Key = View position
        // Value = Adapter position
        private Map<Integer, Integer> mViewToModelPositionMap;

        // Key = Adapter position
        // Value = View position
        private Map<Integer, Integer> mModelToViewPositionMap;

        /**
         * Constructor for {@link FilteringAdapterMap}
         */
        public FilteringAdapterMap() {
            // Two maps give lookups in both directions; add() keeps them in step as long as each
            // position is added once after a clear.
            mViewToModelPositionMap = new HashMap<>();
            mModelToViewPositionMap = new HashMap<>();
        }

        public void add(int viewPosition, int modelPosition) {
            mViewToModelPositionMap.put(viewPosition, modelPosition);
            mModelToViewPositionMap.put(modelPosition, viewPosition);
        }

        /**
         * @param modelPosition - The backing adapter position for an item that can or can't be
         *                     filtered in or out.
         * @return The view position for a given backing adapter position or -1 in the event that
         *         the item with given backing adapter position is filtered out.
         */
        public int getViewPosition(int modelPosition) {
           // -1 marks a position with no mapping; callers check containsModelPosition first.
           return mModelToViewPositionMap.get(modelPosition) == null ? -1 :
                    mModelToViewPositionMap.get(modelPosition);
        }

        /**
         * @param viewPosition - The displayed position of the item on screen
         * @return Returns true if the map contains the view position of an item,
         *         false if the view position is invalid
         */
        public boolean containsViewPosition(int viewPosition) {
            return mViewToModelPositionMap.containsKey(viewPosition);
        }

        /**
         * @param viewPosition - The displayed position of the item on screen
         * @return The backing adapter position for the item displayed at a certain
         *         viewPosition or -1 is viewPosition is invalid
         */
        public int getModelPosition(int viewPosition) {
            return mViewToModelPositionMap.get(viewPosition) == null ? -1 :
                mViewToModelPositionMap.get(viewPosition);
        }

        /**
         * @param modelPosition The position of the element in the backing adapter
         * @return True if the displayed view position for a given backing adapter position
         *         can be retrieved, False if the element isn't displayed on screen
         */
        public boolean containsModelPosition(int modelPosition) {
            return mModelToViewPositionMap.containsKey(modelPosition);
        }

        /**
         * @return The number of elements in the {@link FilteringAdapterMap}
         */
        public int size() {
            return mViewToModelPositionMap.size();
        }

        /**
         * Clear the adapter map
         */
        public void clear() {
            mViewToModelPositionMap.clear();
            mModelToViewPositionMap.clear();
        }
    }
}
