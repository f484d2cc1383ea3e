/*
 * Turns the first of the container's states into a styled text label: a text state shows its own
 * text, a progress state shows its progress followed by a percent sign, and a few known state ids
 * map to fixed strings. create must run before update or getAnchorPoint, because it builds the
 * TextView, keeps the Resources used by update and reads the margins that getAnchorPoint later
 * applies to the anchor.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

/**
 * The TextStatePresenter is a concrete implementation of
 * a StatePresenter. It is responsible for the presenting of
 * text.
 */
class TextStatePresenter extends AbstractViewStatePresenter<TextView, State> {
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    private Resources mResources;

    @Override
    public void create(Context context) {
        mStatePresentation = new TextView(context, null, mStyleResourceId);
        mResources = context.getResources();
        // Entries 0 to 3 of the array are stored as the left, top, right and bottom margins.
        int[] margins = getMarginsFromStyle(context, mStyleResourceId);
        mMarginLeft = margins[0];
        mMarginTop = margins[1];
        mMarginRight = margins[2];
        mMarginBottom = margins[3];
    }

    @Override
    public void update(Context context) {
        // Only the state at index 0 is shown, even when several states are present.
        if (getStateCount() > 0) {
            State state = getStates().valueAt(0);
            mStatePresentation.setContentDescription(state.getContentDescription());
            
            if (state instanceof TextState) {
                TextState textState = (TextState) state;
                mStatePresentation.setText(textState.getText());

                // A non-null description is set a second time, after setText has run.
                String contentDescription = (String) state.getContentDescription();
                if (contentDescription != null) {
                    mStatePresentation.setContentDescription(contentDescription);
                }
            } else if (state instanceof ProgressState) {
                ProgressState progressState = (ProgressState) state;
                mStatePresentation.setText(
                        progressState.getProgressAsText() + 
                        mResources.getString(R.string.f_state_container_percent_sign));
            } else {
                // Any id not matched below leaves text null, so the label is cleared instead of
                // keeping the previous text.
                int stateId = state.getStateId();
                CharSequence text = null;
                
                if (stateId == R.id.f_state_new) {
                    text = mResources.getString(R.string.f_state_container_new);
                } else if (stateId == R.id.f_state_sample) {
                    text = mResources.getString(R.string.f_state_container_sample);
                } else if (stateId == R.id.f_state_saved) {
                    text = mResources.getString(R.string.f_state_container_saved);
                } else if (stateId == R.id.f_state_queued) {
                    text = mResources.getString(R.string.f_state_container_queued);
                } else if (stateId == R.id.f_state_keep) {
                    text = mResources.getString(R.string.f_state_container_keep);
                }
                mStatePresentation.setText(text);
            }
        } else {
            // With no states, only the description is cleared and the last text stays on the view.
            mStatePresentation.setContentDescription(null);
        }

        super.update(context);
    }

    @Override
    public CharSequence getContentDescription() {
        // Falls back to the displayed text, so a state without a description is still announced by
        // its label.
        if (mStatePresentation.getContentDescription() != null) {
            return mStatePresentation.getContentDescription();
        }
        return mStatePresentation.getText();
    }

    @Override
    public Object getAnchorPoint() {
        Object anchorPoint = super.getAnchorPoint();
        // The style margins are written into whichever of the two anchor kinds comes back; any
        // other anchor object is returned untouched.
        if (anchorPoint instanceof AnchorLayout.LayoutParams) {
            ((AnchorLayout.LayoutParams) anchorPoint).setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
        } else if (anchorPoint instanceof RowStateContainer.RowAnchorPoint) {
            ((RowStateContainer.RowAnchorPoint) anchorPoint).mMarginLayoutParams.setMargins(
                    mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
        }
        return anchorPoint;
    }
}
