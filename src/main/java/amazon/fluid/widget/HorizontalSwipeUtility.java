/*
 * Sets up swipe handling on a RecyclerView. setup registers the start and end strategies with one
 * lazily created SwipeListener, then adds an item touch listener that wraps it. The two strategies
 * share that single listener.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSwipeUtility {

	private static final boolean DEBUG = false;
	private static final String  TAG = HorizontalSwipeUtility.class.getName();
	SwipeListener mSwipeListener;

	public void setup(RecyclerView recyclerView, SwipeStrategy startStrategy, SwipeStrategy endStrategy) {
		// Null strategies are skipped, so only one side can be configured.
		if (startStrategy != null) {
			setStartStrategy(startStrategy, recyclerView.getContext());
		}
		if (endStrategy != null) {
			setEndStrategy(endStrategy, recyclerView.getContext());
		}
		// Must come after the strategy setters: the touch listener is given mSwipeListener as it
		// is at this moment, and only the setters create it.
		addOnItemTouchListener(recyclerView);
	}

	private void addOnItemTouchListener(RecyclerView recyclerView) {
		recyclerView.addOnItemTouchListener(new OnItemSwipeListener(mSwipeListener));
	}

	void setStartStrategy(SwipeStrategy startStrategy, Context context) {
		// A strategy whose getActions() returns null is ignored and creates no listener.
		if (startStrategy.getActions() != null) {
			getSwipeListener(context).setStartStrategy(startStrategy);
			if (DEBUG) {
				Log.d(TAG, "createEndAccessibilityActions: start strategy is using SwipeActionListener");
			}
		}
	}

	void setEndStrategy(SwipeStrategy endStrategy, Context context) {
		if (endStrategy.getActions() != null) {
			getSwipeListener(context).setEndStrategy(endStrategy);
			if (DEBUG) {
				Log.d(TAG, "createEndAccessibilityActions: start strategy is using SwipeActionListener");
			}
		}
	}

	/*
	 * Gets the swipeListener if it exists and returns a new one if it doesn't
	 */
	SwipeListener getSwipeListener(Context context) {
		// The first context creates the listener; later contexts passed in are unused.
		if (mSwipeListener == null) {
			mSwipeListener = new SwipeListener(context);
		}
		return mSwipeListener;
	}
}
