package amazon.fluid.motion;

import amazon.fluid.alexa.R;

import android.content.Context;

/**
 * Provides duration for stagger item animations.
 */
class SoftStaggerDurationGenerator implements DurationGenerator {

    /** Duration of the stagger animation. */
    private final int[] mDurations;

    /**
     * Creates a new generator given a context.
     *
     * @param context takes a context.
     */
    public SoftStaggerDurationGenerator(Context context) {

        mDurations = context.getResources().getIntArray(R.array.f_motion_ss_incoming_item_durations);
    }

    /**
     * Returns duration for the stagger animation for a given level.
     *
     * @param level level in the stagger animation.
     * @return duration of the animation.
     */
    @Override
    public int getDuration(int level) {

        // Allow reusing the highest defined duration if the level exceeds the defined animations.
        level = Math.min(level, mDurations.length - 1);
        return mDurations[level];
    }
}
