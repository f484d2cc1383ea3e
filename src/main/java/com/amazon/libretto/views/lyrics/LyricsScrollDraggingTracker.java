/*
 * Watches a RecyclerView's scroll state to tell user dragging apart from other scrolling and
 * announces it on an EventBus. The start of a drag posts a true LyricsScrollEvent once per
 * gesture. When the list goes idle after a drag, a delayed task clears the dragging flag and posts
 * false, unless another drag begins before the timeout. The user-scrolled flag stays set until
 * resetUserScrolled is called.
 */
package com.amazon.libretto.views.lyrics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.libretto.R;
import com.amazon.libretto.event.LyricsScrollEvent;

import org.greenrobot.eventbus.EventBus;

/**
 *  Class to track if the user has drag-scrolled the lyrics view.
 */
public class LyricsScrollDraggingTracker {

    private final EventBus mEventBus;
    private final Handler mHandler;
    private final long mTimeout;

    /**
     * Runs on the handler's looper, the main looper by default, mTimeout milliseconds after the
     * list went idle following a drag.
     */
    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            mScrollDragging = false;
            mEventBus.post(new LyricsScrollEvent(false));
        }
    };

    private boolean mHasUserScrolled;
    private boolean mScrollDragging = false;
    private boolean mNewDrag = true; // Marks if this is from a new drag started event

    LyricsScrollDraggingTracker(Context context, Handler handler, EventBus eventBus) {
        mHandler = handler;
        mEventBus = eventBus;
        mTimeout = context.getResources().getInteger(R.integer.lyrics_scroll_dragging_timeout);
    }

    public LyricsScrollDraggingTracker(Context context) {
        this(context, new Handler(Looper.getMainLooper()), EventBus.getDefault());
    }

    public boolean isScrollDragging() {
        return mScrollDragging;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Cancels a pending stop, so a drag resumed within the timeout keeps
                        // dragging true and posts no false event.
                        mHandler.removeCallbacks(stopRunnable);
                        mScrollDragging = true;
                        mHasUserScrolled = true;

                        // Triggers the new drag event once
                        if (mNewDrag) {
                            mNewDrag = false;
                            mEventBus.post(new LyricsScrollEvent(true));
                        }

                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Only an idle that follows a drag schedules the stop; idles from
                        // programmatic scrolls leave the state alone.
                        if (mScrollDragging) {
                            mHandler.removeCallbacks(stopRunnable);
                            mHandler.postDelayed(stopRunnable, mTimeout);
                        }
                        // Reset at every idle, so the next drag posts true again.
                        mNewDrag = true;
                        break;
                }
            }
        };
    }

    public boolean hasUserScrolled() {
        return mHasUserScrolled;
    }

    public void resetUserScrolled() {
        mHasUserScrolled = false;
    }
}
