/*
 * Pins a copy of the nearest sticky-type item at or above the first visible row over the top of a
 * vertical RecyclerView, and pushes it up as the next sticky item arrives. On the first layout, it
 * moves the RecyclerView into a new FrameLayout at the same index with the same params. It then
 * adds a second FrameLayout for the header to the root. After each layout and scroll, layoutHeader
 * picks the header position and rebuilds the header view when that position changes.
 * positionHeader then sets the header's translation and clips the list's container below it.
 * Sticky items also stay visible in the list itself.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public class StickyHeaderLayoutManager extends LinearLayoutManager {
    private static final String TAG = StickyHeaderLayoutManager.class.getSimpleName();

    private ViewGroup mHeaderContainer;
    private ViewGroup mRecyclerContainer;

    private RecyclerView mRecyclerView;
    private View mCurrentHeader;
    private int mCurrentHeaderPos = RecyclerView.NO_POSITION;

    private ViewGroup mRoot;

    private int mViewTypeSticky = RecyclerView.INVALID_TYPE;

    /**
     * Builds a vertical, top-to-bottom manager; the sticky type stays INVALID_TYPE until
     * setStickyViewType is called.
     */
    public StickyHeaderLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, RecyclerView.VERTICAL, false);
    }

    public StickyHeaderLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setOrientation(LinearLayoutManager.VERTICAL);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StickyHeaderLayoutManager, defStyleAttr, defStyleRes);

        try {
            mViewTypeSticky = typedArray.getInt(R.styleable.StickyHeaderLayoutManager_sticky_header_view_type, RecyclerView.INVALID_TYPE);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Changing the type drops the current header and recomputes it at once; layoutHeader returns
     * early if no RecyclerView has attached yet.
     */
    public void setStickyViewType(int newViewType) {
        if (mViewTypeSticky != newViewType) {
            mViewTypeSticky = newViewType;
            detachHeader();
            layoutHeader();
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void setOrientation(int orientation){
        Log.w(TAG, "Unsupported Operation: setOrientation, only VERTICAL orientation is supported");
        super.setOrientation(LinearLayoutManager.VERTICAL);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        layoutHeader();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        layoutHeader();
        return scrolled;
    }

    void layoutHeader() {
        if (mRecyclerView == null) {
            Log.d(TAG, "layoutHeader: recycler is null");
            return;
        }

        // setRoot must run first because getFrameLayout sizes new frames from mRoot. The recycler
        // container is set up before the header container, so the header container is appended
        // later and draws on top.
        if (mRecyclerContainer == null) {
            setRoot((ViewGroup)mRecyclerView.getParent());
            setUpRecyclerContainer(getFrameLayout(mRecyclerView.getContext()));
            setUpHeaderContainer(getFrameLayout(mRecyclerView.getContext()));
        }

        // With no children this is NO_POSITION (-1). The backward search then finds nothing and
        // the header is detached.
        final int firstVisibleItem = findFirstVisibleItemPosition();
        int headerPosToAttach = findStickyHeaderPos(firstVisibleItem);
        if (headerPosToAttach < 0) {
            detachHeader();
        } else {
            if (headerPosToAttach != mCurrentHeaderPos) {
                attachHeader(headerPosToAttach);
            } else {
                positionHeader();
            }
        }
    }

    /**
     * Builds and binds a fresh holder from the RecyclerView's adapter using the root as parent.
     * mCurrentHeaderPos is stored only after the new view is attached, since detachHeader resets
     * it to NO_POSITION.
     */
    void attachHeader(int headerPosToAttach) {
        RecyclerView recycler = mRecyclerView;
        ViewHolder VH = recycler.getAdapter().createViewHolder(mRoot, mViewTypeSticky);
        recycler.getAdapter().bindViewHolder(VH, headerPosToAttach);

        detachHeader();
        Log.d(TAG, "attachHeader: " + headerPosToAttach);
        attachHeader(VH.itemView);

        mCurrentHeaderPos = headerPosToAttach;
    }

    void attachHeader(View headerView) {
        mCurrentHeader = headerView;

        // The header is measured against the root and laid out at the origin so that
        // positionHeader can read a real height before the view is added to its container.
        mCurrentHeader.measure(
                View.MeasureSpec.makeMeasureSpec(mRoot.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(mRoot.getHeight(), View.MeasureSpec.AT_MOST));
        mCurrentHeader.layout(0, 0, mCurrentHeader.getMeasuredWidth(), mCurrentHeader.getMeasuredHeight());
        positionHeader();

        // The params -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        mHeaderContainer.addView(mCurrentHeader, new ViewGroup.LayoutParams(-1, -2));
    }

    /**
     * Example: clipToPadding is on, paddingTop is 20 and the header is 60 tall. If the next sticky
     * child sits at y 100, the differential is 0, translation is 20 and the clip top is 80. If it
     * sits at y 40, the differential is 40−60 = −20, translation is 0 and the clip top is 60.
     */
    private void positionHeader() {
        //compute offset from clip padding
        int offset;
        if (mRecyclerView.getClipToPadding()) {
            offset = mRecyclerView.getPaddingTop();
        } else {
            offset = 0;
        }
        //Find offset for the next header along y axis
        float differentialOffset = 0.F;
        //Use full coordinate system for this
        View nextHeader = getNextVisibleStickyItem();
        int headerHeight = mCurrentHeader.getHeight();
        if (nextHeader != null) {
            // The next sticky child's y is in RecyclerView coordinates; once that y is less than
            // the header height, the header slides up by the overlap.
            if (nextHeader.getY() < headerHeight) {
                differentialOffset = nextHeader.getY() - headerHeight;
            }
        }
        mCurrentHeader.setTranslationY(offset + differentialOffset);

        //Move the recycler view padding

        setRecyclerContainerPaddingTop(offset + headerHeight + Math.round(differentialOffset));
    }

    void detachHeader() {
        if (mCurrentHeader != null) {
            Log.d(TAG, "detachHeader");
            mHeaderContainer.removeView(mCurrentHeader);
            mCurrentHeader = null;
            mCurrentHeaderPos = RecyclerView.NO_POSITION;
            setRecyclerContainerPaddingTop(0);
        }
    }

    /**
     * Sets our root view container
     */
    void setRoot(ViewGroup root){
        mRoot = root;
    }

    void setUpRecyclerContainer(ViewGroup recyclerContainer) {
        mRecyclerContainer = recyclerContainer;
        int index = mRoot.indexOfChild(mRecyclerView);
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        mRoot.removeView(mRecyclerView);
        mRoot.addView(mRecyclerContainer, index, params);
        mRecyclerContainer.addView(mRecyclerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void setUpHeaderContainer(ViewGroup headerContainer) {
        mHeaderContainer = headerContainer;
        mHeaderContainer.setClipToPadding(true);
        mHeaderContainer.setPadding(0, Math.round(mRecyclerView.getY()), 0, 0);
        mRoot.addView(mHeaderContainer);
    }

    private ViewGroup getFrameLayout(Context ctx) {
        ViewGroup v = new FrameLayout(ctx);

        //Resize
        v.measure(
                View.MeasureSpec.makeMeasureSpec(mRoot.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mRoot.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(mRoot.getLeft(), mRoot.getTop(), mRoot.getRight(), mRoot.getBottom());

        return v;
    }

    /**
     * Sets a clip rectangle on the container that starts offset pixels below the RecyclerView's
     * top, so list content above that line is not drawn.
     */
    private void setRecyclerContainerPaddingTop(int offset) {
        mRecyclerContainer.setClipBounds(new Rect(mRecyclerContainer.getLeft(), offset + mRecyclerView.getTop(), mRecyclerContainer.getRight(), mRecyclerContainer.getBottom()));
    }

    /**
     * A translationY above 4 px is treated as overscroll past the bottom, so no header is shown.
     * If the first visible row starts below the top (y > 0), the search starts one row up; for
     * example, position 5 at y 10 searches from 4.
     */
    private int findStickyHeaderPos(int fromPos) {
        float recyclerTranslationY = mRecyclerView.getTranslationY();
        if ( recyclerTranslationY > 4) {
            // recycler over-scrolling from bottom. Stop looking from headers
            return -1;
        }

        View v = findViewByPosition(fromPos);
        float elevation = v == null ? 0 : v.getY();
        if (canScrollThroughTopPadding() && fromPos == 0 && elevation > 0) {
            // recycler over scrolling from top skip headers
            return -1;
        }
        return getNearestStickyItemPosition(elevation > 0 ? fromPos - 1 : fromPos);
    }

    private boolean canScrollThroughTopPadding() {
        return !mRecyclerView.getClipToPadding() && mRecyclerView.getPaddingTop() > 0;
    }

    /**
     * Walks adapter view types backward one position at a time and returns -1 when fromPosition is
     * negative or no sticky item exists at or above it.
     */
    int getNearestStickyItemPosition(int fromPosition) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        int i = fromPosition;
        while (i >= 0) {
            if (adapter.getItemViewType(i) == mViewTypeSticky) {
                return i;
            }
            i--;
        }
        return -1;
    }

    /**
     * Scans the attached children in child order and returns the first one of the sticky type
     * whose position differs from mCurrentHeaderPos.
     */
    private View getNextVisibleStickyItem() {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childAdapterPosition = getPosition(child);
            int childItemType = getItemViewType(child);

            if (childAdapterPosition != mCurrentHeaderPos && childItemType == mViewTypeSticky) {
                return child;
            }
        }

        return null;
    }
}
