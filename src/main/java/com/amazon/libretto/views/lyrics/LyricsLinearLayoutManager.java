/*
 * Lays out lyric rows vertically and scrolls so the target line ends up at the vertical middle. An
 * instant scroll places the row's top at half the padded height. A smooth scroll uses an inner
 * LinearSmoothScroller that, once the target view is laid out, replaces the rest of its motion
 * with one step to the center, using an accelerate-decelerate interpolator. While the target is
 * still off screen, the scroll speed comes from a milliseconds-per-inch resource.
 */
package com.amazon.libretto.views.lyrics;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.libretto.R;
import com.amazon.libretto.common.LogUtil;

public class LyricsLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = LogUtil.forClass(LyricsLinearLayoutManager.class);
    private static final int ACCELERATE_DECELERATE_INTERPOLATOR =
            R.anim.f_interpolator_accelerate_decelerate;

    private final int mDurationPerInch;

    private RecyclerView.SmoothScroller mSmoothScroller;

    public LyricsLinearLayoutManager(Context context) {
        // The scroller is built after the chained constructor because an inner-class instance
        // needs the outer object, which cannot be referenced in the this(...) arguments.
        this(context, null);
        mSmoothScroller = new CenterSnappedLinearSmoothScroller(context);
    }

    LyricsLinearLayoutManager(Context context, RecyclerView.SmoothScroller smoothScroller) {
        super(context);

        mSmoothScroller = smoothScroller;

        mDurationPerInch = context.getResources()
                .getInteger(R.integer.lyrics_scroll_duration_per_inch);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
            int targetPosition) {
        mSmoothScroller.setTargetPosition(targetPosition);
        startSmoothScroll(mSmoothScroller);
    }

    @Override
    public void scrollToPosition(int position) {
        // This places the row's top edge, not its center, at the midpoint; e.g. a height of 800
        // with 40 px top and bottom padding gives an offset of 360.
        super.scrollToPositionWithOffset(position, getCenterOffset());
    }

    /**
     * @return the number of pixels offset from the top of the recycler view needed to center a line
     */
    private int getCenterOffset() {
        int totalHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        return totalHeight / 2;
    }

    class CenterSnappedLinearSmoothScroller extends LinearSmoothScroller {

        private final Interpolator mAccelerateDecelerateInterpolator;
        private final int mAccelerateDecelerateDuration;

        public CenterSnappedLinearSmoothScroller(Context context) {
            super(context);

            mAccelerateDecelerateDuration = context.getResources()
                    .getInteger(R.integer.lyrics_scroll_line_to_line_duration);

            mAccelerateDecelerateInterpolator =
                    AnimationUtils.loadInterpolator(context,
                            ACCELERATE_DECELERATE_INTERPOLATOR);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return LyricsLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Returns milliseconds per pixel; e.g. 100 ms per inch at 320 dpi gives 0.3125 ms per
            // pixel.
            return mDurationPerInch / (float) displayMetrics.densityDpi;
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state,
                                     Action action) {
            // The layout manager here is this outer class, which the cast hands to the helper as a
            // LinearLayoutManager.
            onTargetFound(targetView, action, (LyricsLinearLayoutManager) getLayoutManager());
        }

        void onTargetFound(View targetView, Action action,
                           LinearLayoutManager linearLayoutManager) {
            Log.d(TAG, "onTargetFound");
            // A positive dy means the view's center lies above the parent's center.
            int dy = this.calculateDyToCenter(targetView, linearLayoutManager);

            // With a zero or negative duration the action is not updated, so no centering step is
            // scheduled.
            if (mAccelerateDecelerateDuration > 0) {
                // The sign is flipped because the action takes a scroll distance: to move content
                // down by dy the list scrolls by -dy.
                action.update(0, -dy, mAccelerateDecelerateDuration,
                        mAccelerateDecelerateInterpolator);
            }
        }

        @Override
        protected int calculateTimeForDeceleration(int dx) {
            // Any positive distance uses the fixed line-to-line duration instead of a
            // distance-based time; zero or negative gives 0.
            return dx > 0 ? mAccelerateDecelerateDuration : 0;
        }

        /**
         * Helper method to calculate the number of pixels needed to be scrolled in order to
         * center the targetView with respect to the given layout manager.
         *
         * @param targetView    The view that needs to be centred within the layout
         * @param layoutManager The current layout manager
         * @return The distance in pixels
         */
        int calculateDyToCenter(View targetView, LinearLayoutManager layoutManager) {
            // Uses the full height without padding, unlike getCenterOffset. Adding the margins
            // back measures the row's whole footprint: top 100 and bottom 180 give a center of
            // 140, so in a 600 px parent dy is 300 - 140 = 160.
            int parentCenterPoint = layoutManager.getHeight() / 2;
            RecyclerView.LayoutParams lp = ((RecyclerView.LayoutParams) targetView.getLayoutParams());
            int viewTop = layoutManager.getDecoratedTop(targetView) - lp.topMargin;
            int viewBottom = layoutManager.getDecoratedBottom(targetView) + lp.bottomMargin;
            int viewCenterPoint = viewTop + (viewBottom - viewTop) / 2;
            return parentCenterPoint - viewCenterPoint;
        }
    }
}
