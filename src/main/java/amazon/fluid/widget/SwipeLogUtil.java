/*
 * Formats MotionEvent data for debug logging: dumpTouchInfo writes the action name and the offsets
 * from the down point as four debug lines, and actionToString gives a readable name for an action
 * code.
 */
package amazon.fluid.widget;

import android.util.Log;
import android.view.MotionEvent;

/**
 * Util class to format MotionEvent data as strings for logging.
 */
final class SwipeLogUtil {
    public static void dumpTouchInfo(String logTag, String methodName, MotionEvent event, float downX, float downY) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        Log.d(logTag, String.format("%s: %s",methodName, actionToString(event.getAction())));
        Log.d(logTag, String.format("%s: downX: %f, x: %f, dx: %f",methodName, downX, event.getX(), dx));
        Log.d(logTag, String.format("%s: downY: %f, y: %f, dy: %f",methodName, downY, event.getY(), dy));
        // The comparison uses signed offsets, so a leftward move with dx -30 and dy 2 prints false
        // even though it is mostly horizontal.
        Log.d(logTag, String.format("%s: dx > dy? %s",methodName, dx > dy));
    }

    /**
     * The raw value from getAction is matched as a whole, so actions not listed here, such as
     * multi-touch pointer actions, come back as UNKNOWN.
     */
    public static String actionToString(int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return "ACTION_DOWN";
            case MotionEvent.ACTION_MOVE:
                return "ACTION_MOVE";
            case MotionEvent.ACTION_CANCEL:
                return "ACTION_CANCEL";
            case MotionEvent.ACTION_UP:
                return "ACTION_UP";
            case 7:
                return "ACTION_HOVER_MOVE";
            case 8:
                return "ACTION_SCROLL";
            case 9:
                return "ACTION_HOVER_ENTER";
            case 10:
                return "ACTION_HOVER_EXIT";
            case MotionEvent.ACTION_OUTSIDE:
                return "ACTION_OUTSIDE";
            default:
                return "UNKNOWN";
        }
    }
}
