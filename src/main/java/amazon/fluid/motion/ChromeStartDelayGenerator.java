package amazon.fluid.motion;

import amazon.fluid.alexa.R;

import android.content.Context;

/**
 * Returns start delay of the chrome animations.
 */
class ChromeStartDelayGenerator {

    /** Collection of start delays for different stagger levels. */
    private final int[] mStartDelays;

    /**
     * Creates a new generator given a context.
     *
     * @param context takes a context.
     */
    public ChromeStartDelayGenerator(Context context) {

        // The array must hold at least one entry, otherwise every lookup below is out of bounds.
        mStartDelays = context.getResources().getIntArray(R.array.f_motion_incoming_chrome_delays);
    }

    /**
     * Returns the start delay for the stagger animation for a given level.
     *
     * @param level level in the stagger animation.
     * @return start delay of the animation.
     */
    public int getStartDelay(int level) {
        // Allow reusing the highest defined delay if the level exceeds
        // the defined animations.
        // Level 0 is reserved for the breadcrumbs.
        level = Math.min(Math.max(0, level - 1), mStartDelays.length - 1);
        // Levels are shifted down by one, so levels 0 and 1 both use index 0; with 3 delays, level
        // 5 uses index 2.
        return mStartDelays[level];
    }
}
