package amazon.fluid.motion.overscroll;

import android.view.View;

/**
 * Turns the overscroll effect of a scrolling view on or off.
 */
public final class FluidOverScroll {
    /**
     * Static helper only; it is never instantiated.
     */
    private FluidOverScroll() {}

    public static void setOverScroll(View view, boolean enabled) {
        // Enabling always shows the effect, even when the content is too short to scroll.
        view.setOverScrollMode(enabled ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }
}
