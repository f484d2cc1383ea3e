/*
 * Shows an ImageView styled by mStyleResourceId and connects it to the click listener of the first
 * ClickableState among the applied states. create builds the view, records the style, and reads
 * four margins from it. update swaps the image when the style has changed and then recomputes
 * click and focus behaviour. getAnchorPoint copies the stored margins onto the anchor's layout
 * params. create must run before update or getAnchorPoint, since both use mStatePresentation and
 * the margin fields that only create sets.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

public class IconStatePresenter extends AbstractViewStatePresenter<ImageView, State> {

    private static final String LOG_TAG = IconStatePresenter.class.getSimpleName();

    /**
     * Holds the style last applied to the view, starting at -1. update compares it with
     * mStyleResourceId to decide whether the image must be reloaded.
     */
    private int mCurrentStyleResourceId = -1;

    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;

    @Override
    public void create(Context context) {
        mStatePresentation = new ImageView(context, null, mStyleResourceId);

        // The array is read as left, top, right, bottom, in the order the fields below are
        // assigned.
        int[] margins = getMarginsFromStyle(context, mStyleResourceId);
        mMarginLeft = margins[0];
        mMarginTop = margins[1];
        mMarginRight = margins[2];
        mMarginBottom = margins[3];

        mCurrentStyleResourceId = mStyleResourceId;
    }

    @Override
    public void update(Context context) {
        super.update(context);

        // If the style has changed, update the presented icon
        if (mCurrentStyleResourceId != mStyleResourceId) {
            mCurrentStyleResourceId = mStyleResourceId;
            // The new icon is the android:src value of the newly selected style.
            int iconResourceId = getResourceIdFromStyle(context, mStyleResourceId, android.R.attr.src);
            mStatePresentation.setImageResource(iconResourceId);
        }

        // Loop over all state objects and look for click listeners
        View.OnClickListener listener = null;
        SparseArray<State> states = getStates();
        for (int i = 0; i < states.size(); i++) {
            State state = states.valueAt(i);
            if (state instanceof ClickableState) {
                View.OnClickListener l = ((ClickableState) state).getOnClickListener();
                // Only the first non-null listener is kept. For example, with state A holding
                // listener a and state B holding b, listener becomes a and b is logged. If A
                // returned null, the else-if would still take b.
                if (listener != null && l != null) {
                    // Found another one, but let's ignore it
                    Log.w(LOG_TAG, "Multiple listeners found, ignoring: " + l);
                } else if (listener == null) {
                    listener = l;
                }
            }
        }
        // Register a click listener (first found)
        mStatePresentation.setOnClickListener(listener);
        // setOnClickListener marks the view clickable even when passed null, so clickable is
        // cleared explicitly when no listener was found.
        if (listener == null) {
            mStatePresentation.setClickable(false);
        }
        mStatePresentation.setFocusable(listener != null);
    }

    @Override
    public Object getAnchorPoint() {
        Object anchorPoint = super.getAnchorPoint();
        // Margins are applied only to these two anchor kinds; any other anchor object is returned
        // unchanged.
        if (anchorPoint instanceof AnchorLayout.LayoutParams) {
            ((AnchorLayout.LayoutParams) anchorPoint).setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
        } else if (anchorPoint instanceof RowStateContainer.RowAnchorPoint) {
            RowStateContainer.RowAnchorPoint rowAnchorPoint = (RowStateContainer.RowAnchorPoint) anchorPoint;
            rowAnchorPoint.mMarginLayoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
        }
        return anchorPoint;
    }

}
