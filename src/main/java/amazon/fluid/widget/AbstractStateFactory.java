package amazon.fluid.widget;

import android.util.SparseArray;

/**
 * Factory class for creating and managing state instances.
 */
public abstract class AbstractStateFactory {
    private static final String LOG_TAG = AbstractStateFactory.class.getName();
    /**
     * Keyed by state id, with at most one entry per id.
     */
    private SparseArray<State> mInUseStates = new SparseArray<>();
}
