package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A presenter that displays an icon and text for the ready now state.
 */
class ReadyNowStatePresenter extends AbstractViewStatePresenter<ViewGroup, State> {

    /**
     * The text presentation
     */
    private TextView mTextPresentation;

    /**
     * Initializes the state into a new linear layout container.
     *
     * @param context The context to create the views with.
     */
    @Override
    public void create(final Context context) {
        mStatePresentation = new LinearLayout(context, null, mStyleResourceId);

        final ImageView imageView = new ImageView(context, null,
                R.attr.f_readyNowPresentationIconStyle);
        final LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        imageView.setLayoutParams(layoutParams);
        mStatePresentation.addView(imageView);

        mTextPresentation = new TextView(context, null, R.attr.f_readyNowPresentationTextStyle);
        final LinearLayout.LayoutParams textLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.BOTTOM;
        mTextPresentation.setLayoutParams(textLayoutParams);
        mStatePresentation.addView(mTextPresentation);
    }

    /**
     * Tests the current state to see if it is applied, then updates
     * the local text rendering to match the content of the state.
     *
     * @param context The context to inflate resources from.
     */
    @Override
    public void update(final Context context) {
        final TextState state = (TextState) getState(R.id.f_state_ready_now);

        // Text changes only while the state is applied; otherwise the previous text stays in the
        // view.
        if (isStateApplied(R.id.f_state_ready_now) && state != null) {
            CharSequence text = state.getText();
            if (text != null) {
                mTextPresentation.setText(text);
            } else {
                // If read now event does not contain any text, set default text
                mTextPresentation.setText(R.string.f_ready_now_state_text);
            }
        }

        super.update(context);
    }

    /**
     * Gets the content description to use for this view, using the content
     * description if available, otherwise falling back to text.
     */
    @Override
    public CharSequence getContentDescription() {
        final TextState state = (TextState) getState(R.id.f_state_ready_now);
        if (isStateApplied(R.id.f_state_ready_now) && state != null) {
            final CharSequence contentDescription = state.getContentDescription();
            if (contentDescription != null) {
                return contentDescription;
            }
        }
        // Falls back to the text currently shown, which may be text left from an earlier update.
        return mTextPresentation.getText();
    }
}
