package amazon.fluid.motion;

import amazon.fluid.alexa.R;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds enter and exit animations for a screen's titles, separators, chrome and stagger rows,
 * staggering the rows by level.
 */
public class SoftStagger {

    /** Context used to retrieve animation resources. */
    private final Context mContext;

    /** Title views. */
    private final List<View> mTitles;

    /** Vertical separator views. */
    private final List<View> mSeparatorsVertical;

    /** Horizontal separator views. */
    private final List<View> mSeparatorsHorizontal;

    /** Chrome views. */
    private final List<View> mChromes;

    /**
     * Stagger items. The sub views contained here will be animated with a slight delay and offset.
     */
    private final List<List<View>> mStaggerItems;

    /**
     * Duration multiplier for animations. Set by default to 1, meaning the default animations
     * are used unchanged.
     */
    private float mDurationMultipler = 1f;

    protected SoftStagger(Context context, List<View> titles, List<View> separatorsVertical,
                          List<View> separatorsHorizontal, List<View> chromes,
                          List<List<View>> staggerItems) {
        mContext = context;
        mTitles = titles;
        mSeparatorsVertical = separatorsVertical;
        mSeparatorsHorizontal = separatorsHorizontal;
        mChromes = chromes;
        mStaggerItems = staggerItems;
    }

    public Animator enter(EnterDirection direction) {
        // Only the stagger item animator depends on the direction; titles, separators and chrome
        // always use the default incoming animators.
        return softStagger(direction.getStaggerAnimator());
    }

    public Animator exit(ExitDirection direction) {
        // On exit every view, including chrome and stagger items, plays the same exit animator at
        // the same time.
        return animateViewsTogether(getAllViews(), direction.getExitAnimator());
    }

    protected List<View> getAllViews() {
        // Pick all views of all view types.
        List<View> all = new LinkedList<View>();
        // Types with no list, such as STAGGER_ROW, return null and are skipped.
        for (ViewType type : ViewType.values()) {
            List<View> views = getViews(type);
            if (views != null) {
                all.addAll(views);
            }
        }
        return all;
    }

    protected List<View> getViews(ViewType viewType) {
        switch (viewType) {
            case TITLE:
                return mTitles;
            case SEPARATOR_HORIZONTAL:
                return mSeparatorsHorizontal;
            case SEPARATOR_VERTICAL:
                return mSeparatorsVertical;
            case CHROME:
                return mChromes;
            // Rows are flattened in level order and empty levels, stored as null, are skipped.
            case STAGGER_ITEM: {
                List<View> staggerItems = new LinkedList<View>();
                for (List<View> staggerRow : mStaggerItems) {
                    if (staggerRow == null) {
                        continue;
                    }
                    for (View staggerItem : staggerRow) {
                        staggerItems.add(staggerItem);
                    }
                }
                return staggerItems;
            }
        }
        // Reached only for STAGGER_ROW, which has no views of its own.
        return null;
    }

    /**
     * Soft stagger with the default title, separator and chrome animators.
     * @return Soft stagger animation.
     */
    private Animator softStagger(int staggerAnimator) {
        int animator = R.animator.f_animator_incoming_title;
        int verticalSeparator = R.animator.f_animator_incoming_separator_vertical;
        int chrome = R.animator.f_animator_incoming_chrome;
        int horizontalSeparator = R.animator.f_animator_incoming_separator_horizontal;

        return softStagger(animator, verticalSeparator, horizontalSeparator, staggerAnimator, chrome);
    }

    /**
     * Stagger provided views.
     *
     * @param titleAnimator title animation
     * @param verticalSeparatorAnimator vertical separator animator
     * @param horizontalSeparatorAnimator horizontal separator animator
     * @param staggerItemAnimator stagger list item animation
     * @param chromeAnimator chrome view animation
     * @return soft stagger animation
     */
    protected Animator softStagger(int titleAnimator, int verticalSeparatorAnimator,
                                   int horizontalSeparatorAnimator, int staggerItemAnimator,
                                   int chromeAnimator) {
        AnimatorTrackingList animators = new AnimatorTrackingList();

        // Animate title.
        addAnimatorsForViews(animators, mTitles, titleAnimator);

        // Add animators for the vertical separator animations.
        addAnimatorsForViews(animators, mSeparatorsVertical, verticalSeparatorAnimator);

        // Add animators for the horizontal separator animations.
        addAnimatorsForViews(animators, mSeparatorsHorizontal, horizontalSeparatorAnimator);

        // Animate the stagger item list.
        addAnimatorsForStaggerItems(animators, mStaggerItems, staggerItemAnimator);

        // Slide in chrome views.
        addAnimatorsForChromes(animators, mChromes, chromeAnimator);

        //  Now stagger all animations.
        AnimatorSet softStaggerAnimations = new AnimatorSet();
        // Everything starts together; the stagger effect comes only from each animator's own start
        // delay.
        softStaggerAnimations.playTogether(animators);

        // Make sure all items are initially invisible.
        softStaggerAnimations.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                List<View> views = getAllViews();
                for (View v : views) {
                    // All views are hidden when the set starts, so views with a start delay stay
                    // invisible until their own animator runs.
                    v.setAlpha(0f);
                }
            }
        });
        return softStaggerAnimations;
    }

    private void addAnimatorsForViews(List<Animator> allAnimators, List<View> separators,
                                      int separatorAnimatorId) {
        for (View separator : separators) {
            Animator separatorAnimator = getAnimatorForTarget(separator, separatorAnimatorId);
            // Applies the multiplier both to the animator and, recursively, to every child of an
            // AnimatorSet.
            applyDurationMultiplierToAnimator(separatorAnimator, getDurationMultiplier());
            allAnimators.add(separatorAnimator);
        }
    }

    private void applyDurationMultiplierToAnimator(Animator animator, float multiplier) {
        if (animator instanceof AnimatorSet) {
            // If the animator is an animator set apply the multiplier to all child animations.
            for (Animator childAnimator : ((AnimatorSet)animator).getChildAnimations()) {
                applyDurationMultiplierToAnimator(childAnimator, multiplier);
            }
        }

        // Only apply non-negative values.

        long duration = Math.round(animator.getDuration() * multiplier);
        // Negative results are skipped, so a negative duration or multiplier leaves the animator
        // as inflated.
        if (duration > -1) {
            animator.setDuration(duration);
        }

        long startDelay = Math.round(multiplier * animator.getStartDelay());
        if (startDelay > -1) {
            animator.setStartDelay(startDelay);
        }
    }

    private void addAnimatorsForChromes(List<Animator> allAnimators, List<View> chromes,
                                        int chromeAnimatorId) {

        ChromeDurationGenerator durationGenerator = new ChromeDurationGenerator(mContext);
        // Chrome uses the duration of the highest non-empty stagger level, scaled by the
        // multiplier.
        int chromeDuration = Math.round(getDurationMultiplier() * durationGenerator.getDuration(
                getHighestStaggerLevel()));

        ChromeStartDelayGenerator delayGenerator = new ChromeStartDelayGenerator(mContext);
        // The level passed is one above the highest stagger level, and the delay generator
        // subtracts one again.
        int chromeDelay = Math.round(getDurationMultiplier() * delayGenerator.getStartDelay(
                getHighestStaggerLevel() + 1));

        for (View view : chromes) {
            Animator chrome = getAnimatorForTarget(view, chromeAnimatorId);
            // Chrome animations are less interesting, especially more so than the stagger animations.
            // We use the same delay for chromes to be more in sync with the rest.
            // Use the highest level.
            chrome.setStartDelay(chromeDelay);
            chrome.setDuration(chromeDuration);
            allAnimators.add(chrome);
        }
    }

    private int getHighestStaggerLevel() {
        // The loop stops before index 0, so a screen with only level 0 filled, or none at all,
        // reports level 0.
        for (int i = mStaggerItems.size() - 1; i > 0; i--) {
            List<View> items = mStaggerItems.get(i);
            if (items != null) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Add animators for the stagger items to the list of all animators.
     *
     * @param allAnimators list of all animators.
     * @param staggerItems stagger items to animate.
     * @param staggerItemAnimatorId animator id to be used.
     */
    private void addAnimatorsForStaggerItems(List<Animator> allAnimators,
                                             List<List<View>> staggerItems,
                                             int staggerItemAnimatorId) {

        DurationGenerator durationGenerator = new SoftStaggerDurationGenerator(mContext);
        DelayGenerator delayGenerator = new SoftStaggerDelayGenerator(mContext);

        AnimatorSet staggerItemAnimations = new AnimatorSet();
        AnimatorSet.Builder builder = null;

        // The level counts only non-null rows, so a gap between filled rows does not leave a gap
        // in the timing.
        int level = 0;
        for (List<View> staggerRow : staggerItems) {
            if(staggerRow == null) {
                continue;
            }
            for (View staggerItem : staggerRow) {
                Animator animator = getAnimatorForTarget(staggerItem, staggerItemAnimatorId);
                animator.setDuration(Math.round(getDurationMultiplier() *
                        durationGenerator.getDuration(level)));
                animator.setStartDelay(Math.round(getDurationMultiplier() *
                        delayGenerator.getStartDelay(level)));
                if (builder == null) {
                    builder = staggerItemAnimations.play(animator);
                } else {
                    builder.with(animator);
                }
            }
            level++;
        }
        // Nothing is added when there are no stagger items, so playTogether never receives an
        // empty set.
        if (builder != null) {
            allAnimators.add(staggerItemAnimations);
        }
    }

    private AnimatorSet animateViewsTogether(List<View> viewList, int viewAnimator) {
        AnimatorSet result = new AnimatorSet();

        // An empty or null list gives an empty set rather than an error.
        if (viewList == null || viewList.size() == 0) {
            return result;
        }
        AnimatorSet.Builder builder = result.play(getAnimatorForTarget(viewList.get(0),
                viewAnimator));
        for (int i = 1; i < viewList.size(); i++) {
            builder.with(getAnimatorForTarget(viewList.get(i), viewAnimator));
        }
        return result;
    }

    /**
     * Creates an animator from an animator resource.
     *
     * @param view The target view that the animator should act on.
     * @param animatorId Id to the animator resource.
     * @return The animator created.
     */
    private Animator getAnimatorForTarget(Object view, int animatorId) {
        // A fresh animator is inflated per view, since one animator instance can only target one
        // view.
        Animator staggerItemAnimator = AnimatorInflater.loadAnimator(
                mContext,
                animatorId);
        staggerItemAnimator.setTarget(view);
        return staggerItemAnimator;
    }

    /**
     * Multiplier applied to animation durations and start delays.
     * Default value is 1.0.
     *
     * @return duration multiplier.
     */
    protected float getDurationMultiplier() {
        return mDurationMultipler;
    }

    /**
     * Helper class to build the SoftStagger
     */
    public static class Builder {

        protected final List<View> mTitles = new LinkedList<View>();

        protected final List<View> mSeparatorsVertical = new LinkedList<View>();

        protected final List<View> mSeparatorsHorizontal = new LinkedList<View>();

        protected final List<View> mChromes = new LinkedList<View>();

        protected final Context mContext;

        protected final List<List<View>> mStaggerItems;

        protected final int mMaxStaggerLevel;

        /**
         * Construct a new builder, automatically setting the context.
         * @param mContext needed to resolve animations and resources.
         */
        public Builder(Context mContext) {
            this.mContext = mContext;
            // The resource value must be at least 1; with 0 every stagger lookup in this builder
            // is out of bounds.
            mMaxStaggerLevel = mContext.getResources().getInteger(R.integer.f_motion_ss_max_stagger_levels);
            mStaggerItems = new ArrayList<List<View>>(mMaxStaggerLevel);
            for (int i = 0; i < mMaxStaggerLevel; i++) {
                // Every level starts as null, which marks it as free for
                // addToNextAvailablePosition.
                mStaggerItems.add(null);
            }
        }

        public SoftStagger build() {
            return new SoftStagger(mContext, mTitles, mSeparatorsVertical, mSeparatorsHorizontal,
                    mChromes, mStaggerItems);
        }

        public Builder addView(ViewType type, View view) {
            switch (type) {
                case TITLE:
                    mTitles.add(view);
                    break;

                case SEPARATOR_HORIZONTAL:
                    mSeparatorsHorizontal.add(view);
                    break;

                case SEPARATOR_VERTICAL:
                    mSeparatorsVertical.add(view);
                    break;

                case CHROME:
                    mChromes.add(view);
                    break;

                //  We cannot automatically figure out the level.
                case STAGGER_ITEM:
                    addToNextAvailablePosition(view);
                    break;

                // STAGGER_ROW reaches this branch and is rejected.
                default:
                    throw new IllegalArgumentException(String.format(
                            "ViewType '%s' not supported", type.toString()));
            }
            return this;
        }

        /**
         * Add a stagger item to the given level.
         * @param item item to be added or animated
         * @param level level in which the item should be added.
         * @return modified builder
         */
        public Builder addStaggerItem(View item, int level) {
            // Levels above the maximum clamp to the last level; negative levels are not clamped
            // and fail in get.
            level = Math.min(level, mMaxStaggerLevel - 1);
            List<View> row = mStaggerItems.get(level);
            if (row != null) {
                row.add(item);
            } else {
                List<View> newRow = new LinkedList<View>();
                newRow.add(item);
                mStaggerItems.set(level, newRow);
            }
            return this;
        }

        /**
         * Find the next {@code List<View>} and add {@code view} there.
         *
         * @param view view in parameter.
         */
        private void addToNextAvailablePosition(View view) {
            int level = 0;
            for(List<View> row : mStaggerItems) {
                if (row == null) {
                    List<View> newRow = new LinkedList<View>();
                    newRow.add(view);
                    mStaggerItems.set(level, newRow);
                    return;
                }
                level++;
            }
            // Max stagger level reached, append to the last list.
            mStaggerItems.get(mStaggerItems.size() - 1).add(view);
        }
    }

    /** Keeps track of animations. */
    private class AnimatorTrackingList extends LinkedList<Animator> {

        /** Latest end time among the tracked animations. */
        private long mMaxAnimationEndTime;

        @Override
        public boolean add(Animator object) {
            // Records the latest start delay plus duration among the tracked animators and their
            // children.
            mMaxAnimationEndTime = Math.max(mMaxAnimationEndTime, getAnimationEndTime(object));
            return super.add(object);
        }

        private long getAnimationEndTime(Animator animator) {
            long endTime = animator.getDuration() + animator.getStartDelay();
            if (animator instanceof AnimatorSet) {
                for (Animator a : ((AnimatorSet) animator).getChildAnimations()) {
                    endTime = Math.max(endTime, getAnimationEndTime(a));
                }
            }
            // Negative totals count as 0.
            return Math.max(0l, endTime);
        }
    }

    public enum ViewType {
        TITLE,
        SEPARATOR_VERTICAL,
        SEPARATOR_HORIZONTAL,
        CHROME,
        STAGGER_ITEM,
        STAGGER_ROW,
    }

    public enum ExitDirection {
        FADE(R.animator.f_animator_exit_fade),
        TO_LEFT(R.animator.f_animator_outgoing_item_to_left),
        TO_RIGHT(R.animator.f_animator_outgoing_item_to_right);

        private final int mExitAnimatorId;

        private ExitDirection(int exitAnimatorId) {
            mExitAnimatorId = exitAnimatorId;
        }

        private int getExitAnimator() {
            return mExitAnimatorId;
        }
    }

    public enum EnterDirection {
        FROM_LEFT(R.animator.f_animator_incoming_item_from_left),
        FROM_RIGHT(R.animator.f_animator_incoming_item_from_right),
        FROM_BOTTOM(R.animator.f_animator_incoming_item_from_bottom);

        private final int mStaggerAnimatorId;

        private EnterDirection(int staggerAnimatorId) {
            mStaggerAnimatorId = staggerAnimatorId;
        }

        private int getStaggerAnimator() {
            return mStaggerAnimatorId;
        }
    }
}
