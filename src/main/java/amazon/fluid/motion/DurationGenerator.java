package amazon.fluid.motion;

/**
 * Gives the duration, in milliseconds, of an item's animation at a stagger level.
 */
interface DurationGenerator {
    /**
     * The result is a duration in milliseconds for that level.
     */
    int getDuration(int level);
}
