package amazon.fluid.motion;

import amazon.fluid.alexa.R;

import android.content.Context;

/**
 * Returns the start delay of stagger items in soft stagger animation.
 */
class SoftStaggerDelayGenerator implements DelayGenerator {

    /** Collection of start delays for different stagger levels. */
    private final int[] mDelays;

    /**
     * Creates a new generator given a context.
     *
     * @param context takes a context.
     */
    public SoftStaggerDelayGenerator(Context context) {

        mDelays = context.getResources().getIntArray(R.array.f_motion_ss_incoming_item_delays);
    }

    /**
     * Returns the start delay of this level.
     *
     * @param level level to pick a start delay from.
     * @return delay.
     */
    @Override
    public int getStartDelay(int level) {
        // Re-use the highest defined level if the level exceeds the defined values.
        level = Math.min(level, mDelays.length - 1);
        // Levels above the last entry reuse it; a negative level is not clamped and fails.
        return mDelays[level];
    }
}
