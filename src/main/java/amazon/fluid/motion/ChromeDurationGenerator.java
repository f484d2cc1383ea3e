package amazon.fluid.motion;

import amazon.fluid.alexa.R;

import android.content.Context;

/**
 * Returns the duration of the chrome animations.
 */
class ChromeDurationGenerator implements DurationGenerator {

    /** Duration of the stagger animation. */
    private final int[] mDurations;

    /**
     * Creates a new generator given a context.
     *
     * @param context takes a context.
     */
    public ChromeDurationGenerator(Context context) {

        // The array must hold at least one entry, otherwise every lookup below is out of bounds.
        mDurations = context.getResources().getIntArray(R.array.f_motion_incoming_chrome_durations);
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
        level = Math.min(Math.max(0, level), mDurations.length - 1);
        // Negative levels clamp to 0 and large ones to the last entry; with 3 durations, level 7
        // uses index 2.
        return mDurations[level];
    }
}
