/*
 * A RelativeLayout subclass with one protected, argument-less constructor.
 */
package amazon.fluid.widget;

import android.widget.RelativeLayout;

public class FastScrollRelativeLayout extends RelativeLayout {
    protected FastScrollRelativeLayout() {
        super(null);
    }
}
