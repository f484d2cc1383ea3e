package amazon.fluid.widget;

import android.util.Log;

/**
 * Stores information about a progress state.
 */
public class ProgressState extends State {

    private static final String LOG_TAG = "amazon.fluid.widget.ProgressState";

    /**
     * The maximum value that this progress state can hold.
     */
    private int mMax;

    /**
     * The progress value of this progress state.
     */
    private int mProgress;

    /**
     * Gets the maximum value for the progress state.
     *
     * @return The maximum progress value for content.
     */
    public int getMax() {
        return mMax;
    }

    /**
     * Gets the progress value for the progress state.
     *
     * @return The progress value for this state.
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * Get progress as a percentage text representation
     * (assume 0 <= progress <= max)
     *
     * @return The percent of content progress or null if progress or max are
     * not valid.
     */
    public String getProgressAsText() {
        final int progress = getProgress();
        // Stored as float so the division below is not integer division.
        final float max = getMax();

        if (max > 0) {
            // For example progress 3 and max 8 gives 37.5, truncated to 37; progress beyond max
            // gives more than 100.
            final int percent = (int) (progress / max * 100);
            return String.format("%d", percent);
        }

        Log.e(LOG_TAG, "Cannot resolve progress to a value for the content "
                + "progress state " + "(progress=" + progress + ", max=" + max + ")");
        // Null signals a max of zero or below; callers that concatenate it get the text "null".
        return null;
    }
}
