package amazon.fluid.motion;

/**
 * Gives the start delay, in milliseconds, of an item at a stagger level.
 */
interface DelayGenerator {
    /**
     * The result is a delay in milliseconds for that level, not a frame count.
     */
    int getStartDelay(int level);
}
