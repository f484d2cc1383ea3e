/*
 * Routes RecyclerView touch events to a SwipeListener. Each intercept call asks the listener
 * whether to take the gesture, and following touch events reach onTouch only while that answer is
 * true.
 */
package amazon.fluid.widget;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

class OnItemSwipeListener implements RecyclerView.OnItemTouchListener {
    private final static String LOG_TAG = OnItemSwipeListener.class.getName();
    private final SwipeListener mSwipe;
    /**
     * Stores the latest answer from shouldInterceptTouch, which gates forwarding in onTouchEvent.
     */
    private boolean mShouldInterceptTouch;

    /**
     * @param swipe a {@link SwipeListener} to deliver touch events to. Cannot be null.
     */
    public OnItemSwipeListener(SwipeListener swipe) {
        this.mSwipe = swipe;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mShouldInterceptTouch = mSwipe.shouldInterceptTouch(rv,e);
        return mShouldInterceptTouch;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mShouldInterceptTouch) {
            mSwipe.onTouch(rv,e);
        }
    }

    /**
     * Disallow requests are ignored, so the intercept decision always comes from mSwipe.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // No-op
    }

}
