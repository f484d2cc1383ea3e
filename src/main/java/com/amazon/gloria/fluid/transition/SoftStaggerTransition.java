/*
 * Builds enter and exit animators for views whose animation-category tag matches the softStagger_
 * pattern, choosing animator, duration and delay by category and stagger position. Capture runs
 * first: each start and end capture parses the tag, stores category, index, screen location and
 * visible clip in the TransitionValues, and adds the view to the matching Statistics.
 * createAnimator then rebuilds a ViewData from those values and hands off to onAppear or
 * onDisappear. Timings come from AnimationConstants scaled by mMultiplier, and item entrance and
 * all exit animators come from the ItemDirection.
 */
package com.amazon.gloria.fluid.transition;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.fluid.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A transition that animates tagged views in with a staggered entrance and out with an exit animation.
 */
public class SoftStaggerTransition extends Transition {

    private static final boolean DEBUG = false;
    private static final String TAG = "GDB-F_SSTransition";

    private static final String PROPNAME_TAG = "softstagger:tag";
    private static final String PROPNAME_CATEGORY = "softstagger:category";
    private static final String PROPNAME_INDEX = "softstagger:index";
    private static final String PROPNAME_SCREEN_LOCATION = "softstagger:screenLocation";
    private static final String PROPNAME_CLIP = "softstagger:clip";

    /**
     * Group 1 is the category name and group 3 the optional number in parentheses. For
     * "softStagger_item(3)" group 1 is "item" and group 3 is "3", while "softStagger_title" leaves
     * group 3 null; matching ignores case.
     */
    private static final Pattern ANIMATION_CATEGORY_PATTERN = Pattern.compile("softStagger_(\\w+)(\\((\\d+)\\))?", Pattern.CASE_INSENSITIVE);
    /**
     * One matcher is shared by all instances and reset with each tag in softStaggerCaptureValues
     * rather than created per view.
     */
    private static Matcher mMatcher = ANIMATION_CATEGORY_PATTERN.matcher("");

    /**
     * Supplies the entrance animator for item and row categories and the exit animator for every
     * disappearing view.
     */
    private final ItemDirection mItemDirection;

    /** Statistics describing the start views */
    protected Statistics mStartStatistics;
    /** Statistics describing the end views */
    protected Statistics mEndStatistics;
    /** Description of the different types of views available */
    protected enum ViewType {
        /**
         * UNKNOWN has an empty name and no animator; onAppear and onDisappear in this class return
         * null for it.
         */
        UNKNOWN("", 0),
        TITLE("title", R.animator.f_animator_incoming_title),
        SEPARATOR_VERTICAL("separatorVertical", R.animator.f_animator_incoming_separator_vertical),
        SEPARATOR_HORIZONTAL("separatorHorizontal", R.animator.f_animator_incoming_separator_horizontal),
        CHROME("chrome", R.animator.f_animator_incoming_chrome),
        ITEM("item", 0), // entrance animation comes from the ItemDirection
        /**
         * STAGGER_ITEM and STAGGER_ROW also take their entrance animator from the ItemDirection
         * through getAnimationId, so their enterId of 0 is never loaded.
         */
        STAGGER_ITEM("staggerItem", 0),
        FADE("fade", R.animator.f_animator_background_fade_in),
        STAGGER_ROW("staggerRow", 0);

        ViewType(String name, int enterId) {
            this.name = name;
            this.enterId = enterId;
        }

        public final String name;
        public final int enterId;

        /**
         * Compares against each constant's name ignoring case and falls back to UNKNOWN, so an
         * unrecognised category in a well-formed tag is treated like an untagged view.
         */
        public static ViewType lookup(String name) {
            for (ViewType i : values()) {
                if (i.name.equalsIgnoreCase(name)) return i;
            }
            return UNKNOWN;
        }
    }

    /** Data class used to keep track of what to animate  */
    protected static class ViewData {
        public static ViewData inflate(TransitionValues values) {
            // Null values, or values without a category, give null; onAppear and onDisappear in
            // this class check for that before reading fields.
            if (values != null && values.values.containsKey(PROPNAME_CATEGORY)) {
                return new ViewData(values);
            }
            return null;
        }


        private ViewData(TransitionValues values) {
            tag = (String) values.values.get(PROPNAME_TAG);
            // The category was stored as an ordinal during capture, so it is mapped back through
            // values().
            type = ViewType.values()[(Integer) values.values.get(PROPNAME_CATEGORY)];
            index = (Integer) values.values.get(PROPNAME_INDEX);
            location = (int[]) values.values.get(PROPNAME_SCREEN_LOCATION);
            clip = (Rect) values.values.get(PROPNAME_CLIP);
        }

        public final Rect clip;
        public final int[] location;
        public final String tag;
        public final ViewType type;
        /**
         * Holds the number from the tag's parentheses, 0 when the tag had none, or -1 when the tag
         * did not match.
         */
        public int index;

        @Override
        public String toString() {
            // location[0] and location[1] are the screen x and y filled in by getLocationOnScreen
            // during capture.
            return String.format(Locale.getDefault(),"ViewData[%s(%d) loc=%d,%d]", type, index, location[0], location[1]);
        }

    }
    
    public static enum ItemDirection {
        /**
         * Each constant pairs the entrance animator for item views with the exit animator used on
         * disappearance.
         */
        SOFT_STAGGER(R.animator.f_animator_incoming_item_from_bottom, R.animator.f_animator_exit_fade),
        SOFT_STAGGER_LEFT(R.animator.f_animator_incoming_item_from_right, R.animator.f_animator_outgoing_item_to_left),
        SOFT_STAGGER_RIGHT(R.animator.f_animator_incoming_item_from_left, R.animator.f_animator_outgoing_item_to_right);

        public final int entranceAnimationId;
        public final int exitAnimationId;

        ItemDirection(int entranceAnimationId, int exitAnimationId) {
            this.entranceAnimationId = entranceAnimationId;
            this.exitAnimationId = exitAnimationId;
        }
    }

    /**
     * A value of exactly 1 leaves animator timings untouched; see applyMultiplier.
     */
    private float mMultiplier = 1.0f;
    private final AnimationConstants mAnimationConstants;
    private final Context mContext;

    public SoftStaggerTransition(Context context, ItemDirection itemDirection) {
        mItemDirection = itemDirection;
        mStartStatistics = new Statistics();
        mEndStatistics = new Statistics();
        mAnimationConstants = new AnimationConstants(context);
        mContext = context;
    }

    /**
     * Scales the duration and start delay of all animations
     *
     * @param multiplier The amount to multiply all the animation durations and delays by
     * @return This object for chaining
     */
    public SoftStaggerTransition setMultiplier(float multiplier) {
        // Read each time an animator is created, so it affects only animators built after this
        // call.
        mMultiplier = multiplier;
        return this;
    }

    @Override
    public Transition clone() {
        // The clone gets its own empty Statistics so captures made through it do not add to this
        // transition's counts.
        SoftStaggerTransition clone = (SoftStaggerTransition) super.clone();
        clone.mStartStatistics = new Statistics();
        clone.mEndStatistics = new Statistics();
        return clone;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        // Start and end scenes are counted separately; appearing views are timed against
        // mEndStatistics because they exist only in the end scene.
        softStaggerCaptureValues(transitionValues, mStartStatistics);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        softStaggerCaptureValues(transitionValues, mEndStatistics);
    }

    protected void softStaggerCaptureValues(TransitionValues transitionValues, Statistics cache) {
        ViewType viewType = ViewType.UNKNOWN;
        // Stays -1, with the type left at UNKNOWN, when the view has no String tag or the tag does
        // not match the pattern.
        int itemPosition = -1;

        Object tagObject = transitionValues.view.getTag(R.id.animation_category_tag);
        if(tagObject instanceof String) {
            mMatcher.reset((String)tagObject);
            if(mMatcher.matches()) {
                viewType = ViewType.lookup(mMatcher.group(1));
                String cachePositionStr = mMatcher.group(3);
                // A tag without a number gives position 0, which getItemIndex later treats as a
                // request to ask the statistics. "softStagger_staggerItem(4)" gives STAGGER_ITEM
                // at position 4. A digit run too large for an int makes parseInt throw
                // NumberFormatException.
                itemPosition = TextUtils.isEmpty(cachePositionStr) ? 0: Integer.parseInt(cachePositionStr);
            }
        }

        transitionValues.values.put(PROPNAME_TAG, tagObject == null ? "": tagObject);
        transitionValues.values.put(PROPNAME_CATEGORY, viewType.ordinal());

        transitionValues.values.put(PROPNAME_INDEX, itemPosition);

        int[] location = new int[2];
        transitionValues.view.getLocationOnScreen(location);
        transitionValues.values.put(PROPNAME_SCREEN_LOCATION, location);

        // Every captured view is passed to the statistics, including UNKNOWN views with position
        // -1.
        cache.addItem(viewType, location, itemPosition);

        Rect clip = new Rect();
        transitionValues.view.getLocalVisibleRect(clip);
        transitionValues.values.put(PROPNAME_CLIP, clip);
    }

    private static String getViewName(View view) {

        // Builds a debug label of the form SimpleName[identityHash name=... id=...], with hash and
        // id in hex. The name part is left out when no name is found, and the id part when the id
        // is NO_ID.
        StringBuilder builder = new StringBuilder(128);
        builder.append(view.getClass().getSimpleName());
        builder.append('[');
        builder.append(Integer.toHexString(System.identityHashCode(view)));
        String name = ViewFactory.findNameOfView(view);
        if(!TextUtils.isEmpty(name)) {
            builder.append(" name=");
            builder.append(name);
        }
        int id = view.getId();
        if (id !=  View.NO_ID) {
            builder.append(" id=");
            builder.append(Integer.toHexString(id));
        }
        builder.append(']');
        return builder.toString();
    }


    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        // A view only in the end scene appears, and one only in the start scene disappears. A view
        // present in both scenes gets no animator.
        if (startValues == null) {
            return onAppear(sceneRoot, endValues.view, endValues);
        } else if (endValues == null) {
            return onDisappear(sceneRoot, startValues.view, startValues);
        }

        return null;
    }

    public Animator onAppear(ViewGroup sceneRoot, final View view, TransitionValues values) {

        ViewData data = ViewData.inflate(values);
        if (data == null || data.type == ViewType.UNKNOWN) {
            return null;
        }

        // Timing uses mEndStatistics because the appearing view belongs to the end scene.
        int animationId = getAnimationId(data, mEndStatistics);

        Animator animator = AnimatorInflater.loadAnimator(sceneRoot.getContext(),animationId);
        animator.setDuration(getStartDuration(data, mEndStatistics));
        animator.setStartDelay(getStartDelay(data, mEndStatistics));
        // Scaling runs after duration and delay are set so both get multiplied.
        applyMultiplier(animator);
        animator.setTarget(view);
        // The view is made transparent before the animator starts, so it stays hidden for the
        // whole start delay.
        view.setAlpha(0f);

        ViewParent parent = values.view.getParent();
        // While the animation runs, a RecyclerView parent is invalidated on every animation frame
        // so the animated child keeps being redrawn.
        if (parent instanceof RecyclerView) {
            animator.addListener(new RecyclerRedrawAnimation((RecyclerView) parent));
        }

        // Each appearing animator reports fully drawn when it ends, which requires mContext to be
        // an Activity.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Report the end of the transition once the animation has finished
                ((Activity) mContext).reportFullyDrawn();
            }
        });

        return animator;
    }

    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues values) {
        ViewData data = ViewData.inflate(values);
        if (data == null || data.type == ViewType.UNKNOWN) {
            return null;
        }

        // Every disappearing view, whatever its category, uses the direction's exit animator and
        // one shared outgoing duration; no start delay is set here.
        int animationId = mItemDirection.exitAnimationId;
        Animator animator = AnimatorInflater.loadAnimator(sceneRoot.getContext(), animationId);
        animator.setDuration(getEndDuration(data));
        applyMultiplier(animator);
        animator.setTarget(view);
        // Reapplies the visible rectangle captured at start, so parts that were clipped then stay
        // hidden while the view animates out.
        view.setClipBounds(data.clip);
        return animator;
    }


    protected int getStartDuration(ViewData data, Statistics statistics) {
        // Separators share one duration, and chrome depends on how many items the statistics
        // counted. Item kinds use their stagger index. UNKNOWN reaches -1, but onAppear returns
        // before calling this for UNKNOWN.
        switch (data.type) {
            case SEPARATOR_VERTICAL:
            case SEPARATOR_HORIZONTAL:
                return mAnimationConstants.incomingSeparatorDuration;
            case TITLE:
                return mAnimationConstants.incomingTitleDuration;
            case CHROME:
                return mAnimationConstants.getChromeDuration(statistics.getNumberItems());
            case ITEM:
            case STAGGER_ROW:
            case STAGGER_ITEM:
                int index = getItemIndex(data, statistics);
                return mAnimationConstants.getItemDuration(index);
            case FADE:
                return mAnimationConstants.incomingFadeDuration;
        }
        return -1;
    }

    protected int getStartDelay(ViewData data, Statistics statistics) {

        // FADE views, like any other category not listed, start without delay.
        switch (data.type) {
            case TITLE:
                return mAnimationConstants.incomingTitleDelay;
            case SEPARATOR_VERTICAL:
            case SEPARATOR_HORIZONTAL:
                return mAnimationConstants.incomingSeparatorDelay;
            case CHROME:
                return mAnimationConstants.getChromeStartDelay(statistics.getNumberItems());
            case ITEM:
            case STAGGER_ROW:
            case STAGGER_ITEM:
                int index = getItemIndex(data, statistics);
                return mAnimationConstants.getItemStartDelay(index);
            default:
                return 0;
        }
    }

    /**
     * Returns the cached index of the view, or its position from the statistics when none was cached
     *
     * @param data The data class containing cached view data
     * @param statistics The statistics for the RecyclerView
     */
    private int getItemIndex(ViewData data, Statistics statistics) {

        // An index of 0 and a missing number are treated alike, so "softStagger_item(0)" also
        // takes its position from the statistics.
        if(data.index != 0) {
            return data.index;
        } else {
            return statistics.getItemPosition(data.type, data.location);
        }
    }

    private int getEndDuration(ViewData data) {
        // Independent of the view data: every exiting view gets the same duration.
        return mAnimationConstants.outgoingSoftStaggerDuration;
    }

    private void  applyMultiplier(Animator animator){
        // With multiplier 1.5, a 300 ms duration and 40 ms delay become 450 and 60; the products
        // are truncated to whole milliseconds.
        if (mMultiplier != 1f) {
            animator.setDuration( (long)(animator.getDuration() * mMultiplier) );
            animator.setStartDelay( (long)(animator.getStartDelay() * mMultiplier) );
        }
    }

    protected int getAnimationId(ViewData data, Statistics statistics) {
        // ITEM, STAGGER_ITEM and STAGGER_ROW use the direction's entrance animator; every other
        // category uses its own enterId.
        if (isStaggerItem(data.type) || ViewType.STAGGER_ROW.equals(data.type)) {
            return mItemDirection.entranceAnimationId;
        } else {
            return data.type.enterId;
        }
    }

    /**
     * Does not include STAGGER_ROW, which getAnimationId checks separately.
     */
    protected static boolean isStaggerItem(ViewType type) {
        return ((type == ViewType.ITEM) || (type == ViewType.STAGGER_ITEM));
    }

    private static class RecyclerRedrawAnimation extends AnimatorListenerAdapter {
        /**
         * Set on animation start, cleared on end, and read by the self-reposting frame callback to
         * decide whether to continue.
         */
        private boolean mIsRunning;
        private final RecyclerView mRecyclerView;

        public RecyclerRedrawAnimation(RecyclerView recyclerView){
            mRecyclerView = recyclerView;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            mIsRunning = true;
            // The runnable runs once at animation start, then reposts itself to the next animation
            // frame while mIsRunning holds. The first run after onAnimationEnd clears the flag
            // ends the loop.
            new Runnable(){
                @Override
                public void run() {
                    if(mIsRunning) {
                        mRecyclerView.invalidate();
                        mRecyclerView.postOnAnimation(this);
                    }
                }
            }.run();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mIsRunning = false;
        }
    }

    /**
     * Timings are read once from resources in the constructor. The per-count lookups clamp into
     * their arrays, so counts beyond the last entry reuse it.
     */
    private static class AnimationConstants {
        public final int  outgoingFadeDuration;
        public final int  incomingTitleDuration;
        public final int  incomingTitleDelay;
        public final int  incomingFadeDuration;
        public final int  incomingSeparatorDuration;
        public final int  incomingSeparatorDelay;
        public final int  outgoingSoftStaggerDuration;
        private final int[] mItemDuration;
        private final int[] mItemDelay;
        private final int[] mChromeDuration;
        private final int[] mChromeDelay;

        public AnimationConstants(Context context){
            Resources res = context.getResources();

            mChromeDuration =  res.getIntArray(R.array.f_motion_incoming_chrome_durations);
            mChromeDelay = res.getIntArray(R.array.f_motion_incoming_chrome_delays);

            mItemDuration = res.getIntArray(R.array.f_motion_ss_incoming_item_durations);
            mItemDelay = res.getIntArray(R.array.f_motion_ss_incoming_item_delays);

            incomingTitleDuration = res.getInteger(R.integer.f_motion_ss_incoming_title_duration);
            incomingTitleDelay = res.getInteger(R.integer.f_motion_ss_incoming_title_delay);

            incomingSeparatorDuration = res.getInteger(R.integer.f_motion_ss_incoming_separator_duration);
            incomingSeparatorDelay = res.getInteger(R.integer.f_motion_ss_incoming_separator_delay);

            outgoingFadeDuration = res.getInteger(R.integer.f_motion_outgoing_duration);
            outgoingSoftStaggerDuration = res.getInteger(R.integer.f_motion_ss_outgoing_duration);

            incomingFadeDuration = res.getInteger(R.integer.f_motion_incoming_background_duration);
        }

        public int getChromeDuration(int totalItems) {
            // Uses totalItems - 2, clamped to the array. With 5 items and a 3-entry array the
            // index is min(max(0, 3), 2) = 2, while 0, 1 or 2 items give index 0.
            int length = Math.min(Math.max(0, totalItems - 2), mChromeDuration.length-1);
            return mChromeDuration[length];
        }

        public int getChromeStartDelay(int totalItems) {
            // Same clamping with totalItems - 1, so 1 item gives index 0 and 2 items give index 1.
            int length = Math.min(Math.max(0, totalItems -1), mChromeDelay.length-1);
            return mChromeDelay[length];
        }

        public int getItemStartDelay(int position) {
            // Only the upper end is clamped: with a 5-entry array, position 7 uses entry 4.
            position = Math.min(position, mItemDelay.length-1);
            return mItemDelay[position];
        }

        public int getItemDuration(int position) {
            position = Math.min(position, mItemDuration.length-1);
            return mItemDuration[position];
        }



    }

}
