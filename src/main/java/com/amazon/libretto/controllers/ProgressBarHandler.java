/*
 * Drives a progress bar from player state changes, switching between an indeterminate drawable and
 * a sign-of-life drawable, or toggling sign-of-life mode on a ring progress bar. onPlayerState
 * first stops a running frame animation when needed, then schedules the new drawable on a Handler
 * so that only the latest request applies. The bar starts invisible and appears only once
 * onProgressInfo is called, and hide makes it invisible again. Playback position updates and
 * controls-up changes are ignored, and both controls animators are empty.
 */
package com.amazon.libretto.controllers;

import amazon.fluid.widget.RingProgressBar;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Progress;
import com.amazon.libretto.R;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.views.BishopAnimators;

public class ProgressBarHandler implements ProgressViewHandler {

    private static final String TAG = LogUtil.forClass(ProgressBarHandler.class);
    /**
     * Drawable installed by the last delayed swap; it is null until one has run, so the first
     * AnimationDrawable seen is stopped.
     */
    private Drawable mPreviousDrawable;

    private ViewGroup mProgressBarContainer;

    private Handler mHandler;

    private ProgressBar mProgressBar;

    private Context mContext;

    public ProgressBarHandler(Context context, ViewGroup progressBarContainer, ProgressBar progressBar) {
        mContext = context;
        mProgressBarContainer = progressBarContainer;
        mProgressBar = progressBar;
        // Created on the constructing thread's Looper, so the delayed swaps run on that thread.
        mHandler = new Handler();
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPlayerState(int playerState) {

        Log.d(TAG, String.format("onPlayerStateChange [state = %s]",
                playerState));

        boolean isRingProgressBar = mProgressBar instanceof RingProgressBar;

        final Drawable progressDrawable = isRingProgressBar ? null : mProgressBar.getProgressDrawable();

        // A running frame animation is stopped on state 1, or when the bar's drawable is not the
        // one this handler last installed.
        if (progressDrawable instanceof AnimationDrawable) {
            if (playerState == 1 ||
                    !areSameProgressDrawables(mPreviousDrawable, progressDrawable)) {
                Log.d(TAG, "Progressbar drawable changed. Stopping animation");
                ((AnimationDrawable) progressDrawable).stop();
            }
        }

        // State 6 shows the indeterminate drawable after a short delay; others show sign of life.
        int delay = playerState == 6 ? 300 : 0;
        final Drawable newDrawable;
        if (playerState == 6) {
            // Ring progress bars stay indeterminate and only toggle sign of life, off for state 6
            // and on otherwise, with no drawable swap.
            if (isRingProgressBar) {
                mProgressBar.setIndeterminate(true);
                ((RingProgressBar) mProgressBar).setSignOfLife(false);
                return;
            }

            newDrawable =
                    mContext.getDrawable(R.drawable.f_pb_indeterminate);
        } else {
            if (isRingProgressBar) {
                mProgressBar.setIndeterminate(true);
                ((RingProgressBar) mProgressBar).setSignOfLife(true);
                return;
            }
            newDrawable = mContext.getDrawable(R.drawable.f_pb_sign_of_life);
        }

        // Only states 6 and 3 apply the chosen drawable; for any other state it is loaded and
        // discarded. State 6 waits 300 ms, while state 3 is posted with no delay.
        if (playerState == 6 || playerState == 3) {
            final Drawable currProgressBarDrawable = mProgressBar.getProgressDrawable();
            if (areSameProgressDrawables(newDrawable, currProgressBarDrawable)) {
                Log.d(TAG, "Current drawable is equal to the new one. Returning.");
                return;
            }

            // Clearing all pending callbacks means that rapid state changes apply only the most
            // recent drawable.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Starting progressbar drawable animation with " + newDrawable);
                    // invalidate and requestLayout make the bar redraw and remeasure with the new
                    // drawable before its animation starts.
                    mProgressBar.setProgressDrawable(newDrawable);
                    mProgressBar.invalidate();
                    mProgressBar.requestLayout();
                    ((AnimationDrawable) newDrawable).start();
                    mPreviousDrawable = newDrawable;
                }
            }, delay);
        }
    }

    @Override
    public void onPlaybackProgress(long playbackProgress) {
        // NO OP
    }

    @Override
    public void onProgressInfo(Progress progress) {
        Log.d(TAG, "Using progressbar");

        mProgressBar.setVisibility(View.VISIBLE);
        // The container alpha is reset to 1 and the bar is shown; the contents of the Progress
        // argument are not read.
        getProgressViewContainer().setAlpha(1);
    }

    public void hide() {
        Log.d(TAG, "hiding progressbar");
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setControlsUp(boolean controlsUp) {
        //nop
    }

    @Override
    public ViewGroup getProgressViewContainer() {
        return mProgressBarContainer;
    }

    @Override
    public Animator getControlsUpAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getControlsDownAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    private boolean areSameProgressDrawables(Drawable a, Drawable b) {
        // A null on either side counts as different, so a missing previous drawable never matches.
        if (a == null || b == null) {
            return false;
        }

        return a.equals(b);
    }

}
