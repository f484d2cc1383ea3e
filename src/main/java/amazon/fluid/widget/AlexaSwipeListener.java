/*
 * Specialises SwipeListener for swipe-for-action. The constructor reads the minimum fling
 * velocity, a threshold multiplier and a maximum animation duration from resources. The threshold
 * is a fraction of the view's width and is computed once. An optional progress listener hears each
 * velocity-based state check and each finger lift. Action delegates are swapped for
 * AlexaSwipeActionDelegate, and every animation duration is capped. A swipe counts as valid only
 * when a HorizontalSwipeLayout is found at or below the touched view.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class AlexaSwipeListener extends SwipeListener {
    private AlexaSwipeProgressListener mSwipeProgressListener;
    private float mMinSwipeThresholdMultiplier;
    private int mSwipeForActionAnimationMaxDuration;
    public AlexaSwipeListener(Context context) {
        super(context);
        mMinFlingVelocity = context.getResources().getInteger(R.integer.f_swipe_for_action_min_fling_velocity);
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, the dimen is read as a raw float multiplier rather than converted
        // to pixels.
        context.getResources().getValue(R.dimen.f_swipe_for_action_min_swipe_multiplier, typedValue, true);
        mMinSwipeThresholdMultiplier = typedValue.getFloat();
        mSwipeForActionAnimationMaxDuration = context.getResources().getInteger(R.integer.f_swipe_for_action_animation_max_duration);
    }

    @Override
    int getSwipeThreshold(View view) {
        // -1 means not yet computed; the first result is cached, so a later width change is not
        // picked up. For example, width 800 with multiplier 0.25 gives 200. A null view caches 0,
        // so any movement then passes the delegate's "> threshold" check.
        if (mSwipeThreshold == -1) {
            if (view != null) {
                mSwipeThreshold = Math.round(view.getWidth() * mMinSwipeThresholdMultiplier);
            } else {
                mSwipeThreshold = 0;
            }
        }
        return mSwipeThreshold;
    }

    public void setSwipeProgressListener(AlexaSwipeProgressListener swipeProgressListener) {
        mSwipeProgressListener = swipeProgressListener;
    }

    @Override
    SwipeState getSwipeState(float velocity) {
        if (mSwipeProgressListener != null && mContentView != null) {
            // The velocity value is passed in the offset slot, before the base class picks the
            // state.
            mSwipeProgressListener.onProgress(mContentView, velocity);
        }
        return super.getSwipeState(velocity);
    }

    @Override
    protected SwipeDelegate getSwipeDelegateForStrategy(SwipeStrategy strategy) {
        // The base class still chooses the delegate type; a SwipeActionDelegate result is replaced
        // by a new Alexa delegate bound to this listener on each call, and any other delegate
        // passes through.
        SwipeDelegate swipeDelegate = super.getSwipeDelegateForStrategy(strategy);
        if (swipeDelegate instanceof SwipeActionDelegate) {
            return new AlexaSwipeActionDelegate(this);
        } else {
            return swipeDelegate;
        }
    }

    @Override
    SwipeVisualUpdater instantiateVisualUpdater(int swipeOffset, View contentView) {
        return new SwipeVisualUpdater(swipeOffset, contentView) {
            @Override
            protected int calculateDuration(float currentVelocity) {
                // For example, a 300 ms cap turns a base duration of 500 into 300 and leaves 200
                // unchanged.
                return Math.min(mSwipeForActionAnimationMaxDuration, super.calculateDuration(currentVelocity));
            }
        };
    }

    @Override
    void doUp(View v, MotionEvent event) {
        // Base handling runs first. The reported offset is signed: negative means the finger ended
        // left of where it went down.
        super.doUp(v, event);
        if (mSwipeProgressListener != null && mContentView != null) {
            float finalLocation = event.getX() - getDownX();
            mSwipeProgressListener.onUp(mContentView, finalLocation);
        }
    }

    @Override
    boolean isValidLeftToRight(float deltaX) {
        // A positive deltaX (moving right) checks the LEFT strategy. The current delegate's
        // override can allow the swipe regardless of direction or strategy, but a swipe layout
        // must still be found.
        boolean validOverride = mCurrentDelegate != null ? mCurrentDelegate.isSwipeValidLeftToRight() : false;
        return hasSwipingView() && (
                (deltaX > 0
                        && isStrategyValid(getStrategyForSwipe(SwipeState.LEFT)))
                        || validOverride);
    }

    @Override
    boolean isValidRightToLeft(float deltaX) {
        boolean validOverride = mCurrentDelegate != null ? mCurrentDelegate.isSwipeValidRightToLeft() : false;
        return hasSwipingView() && (
                (deltaX < 0
                        && isStrategyValid(getStrategyForSwipe(SwipeState.RIGHT)))
                        || validOverride);
    }

    boolean hasSwipingView() {
        // Side effect: the stored view is replaced by the layout found below it, or by null when
        // none exists, so later getView calls see that result.
        View view = getView();
        if (!(view instanceof HorizontalSwipeLayout)) {
            view = findHorizontalSwipeLayout(view);
            setView(view);
        }

        return view instanceof HorizontalSwipeLayout;
    }

    // Descends through first children until a HorizontalSwipeLayout is found,
    // so that an inner swipe layout can be hit when the outer view is not one itself
    View findHorizontalSwipeLayout(View view) {
        if (view == null) {
            return null;
        }

        if (view instanceof HorizontalSwipeLayout) {
            return view;
        } else {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                if (viewGroup.getChildCount() > 0) {
                    return findHorizontalSwipeLayout(viewGroup.getChildAt(0));
                }
            }
        }
        return null;
    }

    /**
     * onProgress receives a velocity from getSwipeState, and onUp receives the signed horizontal
     * distance from the down point.
     */
    public interface AlexaSwipeProgressListener {
        void onProgress(View view, float offset);
        void onUp(View view, float offset);
    }
}
