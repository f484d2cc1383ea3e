/*
 * Draws the list's sticky-type items as separate badge views in an overlay RelativeLayout, which
 * is added to the RecyclerView's parent, while the list itself shrinks those items to zero size.
 * After every layout pass and every scroll, layoutBadges asks StickyItemFinder which position to
 * pin. It then either rebuilds or repositions one pinned badge through StickyItemPositioner. It
 * also places a floating badge at the top of each other visible sticky item and tracks these in
 * StickyBadgeUpcomingCache. Badge views come from the wrapped adapter, which onAttachedToWindow
 * installs in place of the RecyclerView's adapter, so an adapter must already be set when the
 * manager attaches.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public class StickyBadgeLayoutManager extends LinearLayoutManager {

    private static final String TAG = StickyBadgeLayoutManager.class.getSimpleName();

    private ViewGroup mRoot;
    private ViewGroup mBadgeContainer;
    private RecyclerView mRecyclerView;

    private View mCurrentStickyView;
    /**
     * A value of -1 means no badge is pinned; detachStickyView resets the field to -1.
     * layoutStickyBadges compares the finder's result with this value to choose between building a
     * new badge and only repositioning the current one.
     */
    private int mCurrentStickyPosition = -1;
    /**
     * Holds the floating badges for visible sticky items other than the pinned one, keyed by
     * adapter position, and is rebuilt by mark-and-sweep on every badge layout.
     */
    private StickyBadgeUpcomingCache mUpcomingBadgeCache = new StickyBadgeUpcomingCache();

    /**
     * This adapter view type is hidden in the list and drawn as a badge instead; the XML
     * constructor defaults it to -1 and the Context-only constructor to 0.
     */
    private int mViewTypeSticky;
    private int mViewTypeCollision;
    private int mStickyBadgeTopOffset;
    private StickyItemPositioner mPositioner;
    private StickyItemFinder mStickyItemFinder;

    private AdapterWrapper mAdapterWrapper;

    /**
     * Always lays out vertically and top to bottom, which is the geometry that the finder and the
     * badge margins assume.
     */
    public StickyBadgeLayoutManager(Context context, int viewTypeSticky, int viewTypeCollision, int stickyBadgeTopOffset) {
        super(context, RecyclerView.VERTICAL, false);
        mViewTypeSticky = viewTypeSticky;
        mViewTypeCollision = viewTypeCollision;
        mStickyBadgeTopOffset = stickyBadgeTopOffset;
    }

    public StickyBadgeLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(RecyclerView.VERTICAL);
        setReverseLayout(false);

        // Reads the sticky and collision view types (default -1) and the top offset in pixels
        // (default 0). Recycling the TypedArray in finally releases it even if a read throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StickyBadgeLayoutManager, defStyleAttr, defStyleRes);
        try {
            mViewTypeSticky = typedArray.getInt(R.styleable.StickyBadgeLayoutManager_sticky_badge_view_type, -1);
            mViewTypeCollision = typedArray.getInt(R.styleable.StickyBadgeLayoutManager_collision_view_type, -1);
            mStickyBadgeTopOffset = typedArray.getDimensionPixelOffset(R.styleable.StickyBadgeLayoutManager_sticky_badge_top_offset, 0);
        } finally {
            typedArray.recycle();
        }
    }

    public StickyBadgeLayoutManager(Context context) {
        this(context, 0, 0, 0);
    }

    /**
     * These setters take full effect only if called before the RecyclerView attaches, because
     * onAttachedToWindow copies the values into StickyItemFinder and StickyItemPositioner at that
     * point.
     */
    public void setViewTypeSticky(int viewTypeSticky) {
        mViewTypeSticky = viewTypeSticky;
    }

    public void setViewTypeCollision(int viewTypeCollision) {
        mViewTypeCollision = viewTypeCollision;
    }

    public void setStickyBadgeTopOffset(int stickyBadgeTopOffset) {
        mStickyBadgeTopOffset = stickyBadgeTopOffset;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        mRecyclerView = recyclerView;

        // The finder and positioner are rebuilt on each attach, so they hold the current
        // RecyclerView and the current type and offset settings.
        mStickyItemFinder = new StickyItemFinder(mRecyclerView, this, mViewTypeSticky, mStickyBadgeTopOffset);
        mPositioner = new StickyItemPositioner(this, mViewTypeCollision, mStickyBadgeTopOffset);

        // The adapter is wrapped only when it is not already this wrapper, so attaching a second
        // time does not nest one wrapper inside another.
        if (mAdapterWrapper == null || mRecyclerView.getAdapter() != mAdapterWrapper) {
            mAdapterWrapper = new AdapterWrapper(mRecyclerView.getAdapter());
            mRecyclerView.setAdapter(mAdapterWrapper);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Badges are placed after super so that the children and their tops are final for this
        // pass.
        super.onLayoutChildren(recycler, state);
        layoutBadges();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Badge positions are read from the children's tops after the scroll has been applied, and
        // the consumed distance is passed back unchanged.
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        layoutBadges();
        return scrolled;
    }

    private void layoutBadges() {
        if (mRecyclerView == null) {
            Log.d(TAG, "layoutBadges: recycler is null");
            return;
        }

        // The overlay is created lazily on the first badge layout, when the RecyclerView has a
        // parent and a size. It is never cleared afterwards, so it is set up only once.
        if (mBadgeContainer == null) {
            setRoot((ViewGroup)mRecyclerView.getParent());
            setUpBadgeContainer(mRecyclerView.getContext());
        }

        // A result of -1 from the finder means no item should be pinned.
        int stickyItemPosition = mStickyItemFinder.findStickyItemPosition();

        // The pinned badge is handled first so that mCurrentStickyPosition is already up to date
        // when the upcoming-badge loop skips that position.
        layoutStickyBadges(stickyItemPosition);
        layoutUpcomingStickyBadges();
    }

    /**
     * Sets our root view container
     */
    void setRoot(ViewGroup root){
        mRoot = root;
    }

    private void setUpBadgeContainer(@NonNull Context context) {

        // create a layout as a child of root
        mBadgeContainer = new RelativeLayout(context);
        // Measuring and laying out the container by hand gives it the RecyclerView's bounds
        // straight away, so badge measurements taken before the root's next layout pass see real
        // sizes. addView without an index appends the container, so it draws above the list.
        mBadgeContainer.measure(
                View.MeasureSpec.makeMeasureSpec(mRecyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mRecyclerView.getHeight(), View.MeasureSpec.EXACTLY));
        mBadgeContainer.layout(mRecyclerView.getLeft(), mRecyclerView.getTop(), mRecyclerView.getRight(), mRecyclerView.getBottom());
        mRoot.addView(mBadgeContainer);
    }

    private void layoutStickyBadges(int stickyItemPosition) {
        // When the position changes, a new badge is built; when it stays the same, the existing
        // view is only moved, and no view holder is created.
        if (stickyItemPosition < 0) {
            detachStickyView();
        } else {
            if (stickyItemPosition != mCurrentStickyPosition) {
                attachStickyView(stickyItemPosition);
            } else {
                mPositioner.positionStickyItem(mCurrentStickyView, mCurrentStickyPosition);
            }
        }
        // Requests a layout pass so that margin changes made to badge views in this call and in
        // layoutUpcomingStickyBadges take effect.
        mBadgeContainer.requestLayout();
    }

    /**
     * Uses mark-and-sweep. For example, with cached positions 3 and 7 and visible sticky children
     * at 7 and 9, badge 7 is moved, badge 9 is created, and badge 3 is removed from the container.
     */
    private void layoutUpcomingStickyBadges() {
        // clean up cached badge views first
        mUpcomingBadgeCache.invalidateCache();

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            int childPosition = mRecyclerView.getChildAdapterPosition(child);
            // Skipping the pinned position keeps a floating badge from duplicating the pinned one.
            if (getItemViewType(child) == mViewTypeSticky && childPosition != mCurrentStickyPosition) {
                layoutUpcomingStickyBadge(childPosition, child);
            }
        }
        // remove views not visible in children
        mUpcomingBadgeCache.removeInvalidatedBadgeViews(mBadgeContainer);
    }

    private void layoutUpcomingStickyBadge(int childPosition, View anchorView) {
        if (mUpcomingBadgeCache.isCached(childPosition)) {
            updateCachedBadgeViewPosition(childPosition, anchorView);
        } else {
            addNewUpcomingStickyBadge(childPosition, anchorView);
        }
    }

    /**
     * Only topMargin changes, so the cached view keeps its originally bound content and its new
     * place applies on the container's next layout pass.
     */
    private void updateCachedBadgeViewPosition(int childPosition, View anchorView) {
        View cachedBadgeView = mUpcomingBadgeCache.getCachedBadgeView(childPosition);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)cachedBadgeView.getLayoutParams();
        // The container has the RecyclerView's bounds, so the anchor's top in RecyclerView
        // coordinates lines the badge up with the collapsed item's slot.
        params.topMargin = anchorView.getTop();

        mUpcomingBadgeCache.validateCachedBadgeView(childPosition);
    }

    private void addNewUpcomingStickyBadge(int childPosition, View anchorView) {
        // The caller already filters out the pinned position; this check repeats that guard.
        if (childPosition != mCurrentStickyPosition) {
            View badgeView = createBadgeView(childPosition);
            ((ViewGroup)badgeView).setClipChildren(false);

            measureAndLayoutBadgeView(badgeView, anchorView);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = anchorView.getTop();
            badgeView.setLayoutParams(params);

            // Index -1 appends the badge, so floating badges draw above the pinned badge, which
            // attachStickyView inserts at index 0.
            mBadgeContainer.addView(badgeView, -1);
            mUpcomingBadgeCache.cacheBadgeView(childPosition, badgeView);
        }
    }

    /**
     * Each call creates a fresh holder by calling the inner adapter directly with mViewTypeSticky.
     * This skips the wrapper's hiding step, so the badge keeps its own visibility and layout
     * params.
     */
    private View createBadgeView(int position) {
        ViewHolder viewHolder = mAdapterWrapper.createBadgeViewHolder(mBadgeContainer);
        mAdapterWrapper.bindViewHolder(viewHolder, position);
        return viewHolder.itemView;
    }

    /**
     * AT_MOST lets the badge wrap its content while capping it at the container's width and
     * height.
     */
    private void measureAndLayoutBadgeView(View badgeView) {
        badgeView.measure(View.MeasureSpec.makeMeasureSpec(mBadgeContainer.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(mBadgeContainer.getHeight(), View.MeasureSpec.AT_MOST));

        badgeView.layout(0, 0, badgeView.getMeasuredWidth(), badgeView.getMeasuredHeight());
    }
    private void measureAndLayoutBadgeView(View badgeView, View anchorView) {
        badgeView.measure(View.MeasureSpec.makeMeasureSpec(mBadgeContainer.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(mBadgeContainer.getHeight(), View.MeasureSpec.AT_MOST));

        badgeView.layout(0, anchorView.getTop(), badgeView.getMeasuredWidth(), badgeView.getMeasuredHeight());
    }

    /**
     * detachStickyView resets the position to -1, so the new position must be stored after it and
     * before the overload below reads the field.
     */
    private void attachStickyView(int stickyItemPosition) {
        detachStickyView();
        mCurrentStickyPosition = stickyItemPosition;
        attachStickyView(createBadgeView(mCurrentStickyPosition));
    }

    private void attachStickyView(View stickyItemView) {
        mCurrentStickyView = stickyItemView;
        measureAndLayoutBadgeView(mCurrentStickyView);

        RelativeLayout.LayoutParams rectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        mCurrentStickyView.setLayoutParams(rectParams);
        // The positioner reads mCurrentStickyPosition, which must already hold the new position at
        // this point.
        mPositioner.positionStickyItem(mCurrentStickyView, mCurrentStickyPosition);

        mBadgeContainer.addView(mCurrentStickyView, 0);
    }

    /**
     * When no badge is pinned, nothing is cleared and the call does nothing.
     */
    private void detachStickyView() {
        if (mCurrentStickyView != null) {
            mBadgeContainer.removeView(mCurrentStickyView);
            mCurrentStickyView = null;
            mCurrentStickyPosition = -1;
        }
    }

    /**
     * Forwards every call to the original adapter, except that items of the sticky type are made
     * GONE with 0×0 layout params, so only their badge copies are visible.
     */
    private final class AdapterWrapper extends RecyclerView.Adapter {

        private final RecyclerView.Adapter mAdapter;

        private AdapterWrapper(RecyclerView.Adapter adapter) {
            mAdapter = adapter;
        }

        RecyclerView.ViewHolder createBadgeViewHolder(ViewGroup viewGroup) {
            return mAdapter.onCreateViewHolder(viewGroup, mViewTypeSticky);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder viewHolder = mAdapter.onCreateViewHolder(parent, viewType);

            // GONE visibility plus zero-size RecyclerView.LayoutParams keeps the item attached as
            // a child at its adapter position while it takes no space in the list.
            if (viewType == mViewTypeSticky) {
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            mAdapter.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount();
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            mAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            return mAdapter.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            mAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            mAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            mAdapter.onViewRecycled(holder);
        }

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // Registering on both the wrapper and the inner adapter means notify calls made on
            // either one reach the RecyclerView's observer.
            super.registerAdapterDataObserver(observer);
            mAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            mAdapter.unregisterAdapterDataObserver(observer);
        }
    }
}
