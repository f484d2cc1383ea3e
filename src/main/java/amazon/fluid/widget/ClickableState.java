package amazon.fluid.widget;

import android.view.View;

/**
 * A special State that provides an OnclickListener as well
 *
 */
public class ClickableState extends State {

    /**
     * Nothing in this class sets the listener, so it stays null unless assigned elsewhere.
     */
    private View.OnClickListener mClickListener;

    public View.OnClickListener getOnClickListener() {
        return mClickListener;
    }
}
