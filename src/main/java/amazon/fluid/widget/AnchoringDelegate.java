package amazon.fluid.widget;

import java.util.ArrayList;
import java.util.Set;

/**
 * Places state presentations in a container while a {@link StateTransactionManager} applies a
 * batch of state changes: beginUpdate, then anchor or remove each presenter, then endUpdate.
 */
interface AnchoringDelegate {

    /**
     * Comes once before the anchor and remove calls of the same batch. Removed states form a set,
     * and added states keep their order.
     */
    void beginUpdate(Set<State> removedStates, ArrayList<State> addedStates);

    /**
     * Closes the batch opened by beginUpdate.
     */
    void endUpdate();

    void anchorPresenter(AbstractViewStatePresenter presenter);

    void removePresenter(AbstractViewStatePresenter presenter);
}
