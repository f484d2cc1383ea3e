/*
 * Builds a styled FrameLayout that holds a single TextView, centered and filling the frame, and on
 * each update sets that text from the first presented state. Only the new, sample, saved, queued
 * and keep state ids map to a label string. The text style is read in create, so setSashTextStyle
 * must be called before create.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Renders a presentation for states, displaying one of the special state view
 * string values in a styled frame.
 */
class SashStatePresenter extends AbstractViewStatePresenter<FrameLayout, State> {

    private TextView mSashText;
    private int mSashTextStyle;
    private Resources mResources;

    @Override
    public void create(Context context) {
        // mStyleResourceId is passed as the defStyleAttr argument, so it is read as a theme
        // attribute.
        mStatePresentation = new FrameLayout(context, null, mStyleResourceId);
        // If setSashTextStyle was never called, this is 0 and no default text style applies.
        mSashText = new TextView(context, null, mSashTextStyle);
        FrameLayout.LayoutParams lpText = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lpText.gravity = Gravity.CENTER;

        mStatePresentation.addView(mSashText, lpText);

        // Kept so that update can look up label strings.
        mResources = context.getResources();
    }

    @Override
    public void update(Context context) {
        super.update(context);

        // With no states, the previous text is left unchanged.
        if(this.getStateCount() > 0) {
            // Only the first state is used; any further states do not affect the label.
            State state = this.getStates().valueAt(0);
            String text = null;

            int stateId = state.getStateId();
            if(stateId == R.id.f_state_new){
                text = mResources.getString(R.string.f_state_container_new);
            } else if(stateId == R.id.f_state_sample) {
                text = mResources.getString(R.string.f_state_container_sample);
            } else if(stateId == R.id.f_state_saved) {
                text = mResources.getString(R.string.f_state_container_saved);
            } else if(stateId == R.id.f_state_queued) {
                text = mResources.getString(R.string.f_state_container_queued);
            } else if (stateId == R.id.f_state_keep) {
                text = mResources.getString(R.string.f_state_container_keep);
            }

            // For a state id outside the five handled ones, text is still null and the label is
            // cleared.
            mSashText.setText(text);
        }
    }

    /**
     * Takes effect only in the next call to create; it does not restyle a TextView that already
     * exists.
     */
    void setSashTextStyle(int sashTextStyle) {
        mSashTextStyle = sashTextStyle;
    }
}
