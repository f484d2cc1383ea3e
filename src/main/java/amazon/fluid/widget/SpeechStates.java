package amazon.fluid.widget;

/**
 * Interface to support merging of android:state_ states
 * dynamically add android:state_ states to an existing View
 */
public interface SpeechStates {
    /**
     * Merge the existing states with the new states
     * Usually called from {@link android.view.View#onCreateDrawableState(int)} override
     *
     * @param states Existing states, usually {@code super.onCreateDrawableState(...)}, size must == allocated size
     * @param additionalStates Additional states
     * @return int array containing the states from both the existing and additional states
     */
    int[] mergeStates(int[] states, int[] additionalStates);

    /**
     * Callback triggered when state must refresh from removing or adding State flags.
     */
    void stateChanged();
}
