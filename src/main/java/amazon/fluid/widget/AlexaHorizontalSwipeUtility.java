package amazon.fluid.widget;

import android.content.Context;

/**
 * Swipe utility that installs an AlexaSwipeListener instead of the base listener.
 */
public class AlexaHorizontalSwipeUtility extends HorizontalSwipeUtility {


    @Override
    public SwipeListener getSwipeListener(Context context) {
        // The listener is created once and reused, so the context passed on later calls is
        // ignored.
        if (mSwipeListener == null) {
            mSwipeListener = new AlexaSwipeListener(context);
        }
        return mSwipeListener;
    }

    /**
     * Set the listener that provides feedback as user swipes tiles
     * @param context context used to create the swipe listener if it does not exist yet
     * @param listener The listener provided by the client
     * @return Util class
     */
    public AlexaHorizontalSwipeUtility setSwipeProgressListener(Context context,
            AlexaSwipeListener.AlexaSwipeProgressListener listener) {
        SwipeListener swipeListener = getSwipeListener(context);
        // The check guards against a listener already stored by other code that is not an
        // AlexaSwipeListener; in that case the progress listener is dropped silently.
        if (swipeListener instanceof AlexaSwipeListener) {
            ((AlexaSwipeListener) swipeListener).setSwipeProgressListener(listener);
        }
        return this;
    }
}
