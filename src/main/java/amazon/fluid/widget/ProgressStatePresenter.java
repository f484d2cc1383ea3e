package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A presenter that shows a ProgressBar for the progress states.
 *
 */
class ProgressStatePresenter extends AbstractViewStatePresenter<FrameLayout, State> {

    private static final String LOG_TAG = "amazon.fluid.widget.ProgressStatePresenter";

    /**
     * List of objects that will exposed through getContentDescription
     */
    private List<String> mContentDescriptions;

    /**
     * Memoizes a string which will be used by getContentDescription.
     */
    private String mContentDescription;

    /**
     * Scrim color read from the f_scrim_color attribute of the presenter style.
     */
    private int mScrimColor;

    /**
     * The Drawable that is displayed when the action is in progress.
     */
    private Drawable mActionProgressDrawable;

    /**
     * The Drawable that is displayed when the action is ready to use.
     */
    private Drawable mReadyToUseDrawable;

    /**
     * Style resource for the action-in-progress drawable.
     */
    private int mActionProgressStyle;

    /**
     * Style resource for the ready-to-use drawable.
     */
    private int mReadyToUseStyle;

    private ProgressBar mProgressBar;

    private Resources mResources;

    public ProgressStatePresenter() {
        mContentDescriptions = new ArrayList<String>();
        mContentDescription = "";
    }

    @Override
    public void create(Context context) {
        mStatePresentation = new FrameLayout(context);
        // The same style resource supplies both the scrim color and the progress bar style below.
        mScrimColor = getColorFromStyle(context, mStyleResourceId, R.attr.f_scrim_color);

        // Anchored at the bottom edge and full width, so the bar sits along the bottom of the
        // frame.
        mProgressBar = new ProgressBar(context, null, mStyleResourceId);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);

        mStatePresentation.addView(mProgressBar, params);
        mResources = context.getResources();
    }

    @Override
    public void update(Context context) {

        // Clear out content descriptions so that we have fresh entries
        // each time we display a new progress image
        mContentDescriptions.clear();

        final ProgressState progressState =
                (ProgressState) getState(R.id.f_state_action_progress);

        final State readyToUseState =
                getState(R.id.f_state_ready_to_use);

        // Progress bars are only shown when an action progress state exists;
        // ready to use on its own is not displayed.
        if (progressState == null) {
            if (readyToUseState == null) {
                Log.e(LOG_TAG, "Cannot update a presenter with no badges.");
            } else {
                Log.w(LOG_TAG, "You cannot use ready to use without content progress.");
            }
            // Hides the whole presentation, including any scrim from an earlier update.
            mStatePresentation.setVisibility(View.GONE);
            return;
        }

        // Style the progress bar and label it in the content description.
        mStatePresentation.setVisibility(View.VISIBLE);
        if (readyToUseState != null) {
            // The drawable is loaded once and reused; a style set after the first load is not
            // picked up.
            if (mReadyToUseDrawable == null) {
                mReadyToUseDrawable = getDrawableFromStyle(
                        context, mReadyToUseStyle, android.R.attr.progressDrawable);
            }
            mProgressBar.setProgressDrawable(mReadyToUseDrawable);
            // The ready-to-use utterance comes first, so the description reads as that utterance,
            // then the percentage.
            mContentDescriptions.add(mResources.getString(R.string.f_ready_to_use_state_utterance));

            // Ready-to-use clears the scrim; the action-progress path below applies it instead.
            mStatePresentation.setBackgroundResource(android.R.color.transparent);
        } else {
            if (mActionProgressDrawable == null) {
                mActionProgressDrawable = getDrawableFromStyle(
                        context, mActionProgressStyle, android.R.attr.progressDrawable);
            }

            mProgressBar.setProgressDrawable(mActionProgressDrawable);
            mStatePresentation.setBackgroundColor(mScrimColor);
        }

        // Max is set before progress so the progress value is not limited by a smaller earlier
        // max.
        mProgressBar.setMax(progressState.getMax());
        mProgressBar.setProgress(progressState.getProgress());

        final String progressAsText = progressState.getProgressAsText();
        // When getProgressAsText returns null no percentage is added.
        if (progressAsText != null) {
            mContentDescriptions.add(progressAsText + "%");
        }

        // Cached here because getContentDescription only returns this value and does not rebuild
        // it.
        mContentDescription = TextUtils.join(", ", mContentDescriptions);

        super.update(context);
    }

    @Override
    public CharSequence getContentDescription() {
        return mContentDescription;
    }

    /**
     * Stores the style resource to use when progress is being applied to
     * an action.
     *
     * @param style The style id to apply.
     */
    void setActionProgressStyle(int style) {
        mActionProgressStyle = style;
    }

    /**
     * Stores the style resource to use when content progress is showing
     * that the content is ready for use.
     *
     * @param style The style id to apply.
     */
    void setReadyToUseStyle(int style) {
        mReadyToUseStyle = style;
    }

    /**
     * The anchor point has to be the full area of the card image to
     * be meaningful with respect to this progress drawable.
     */
    @Override
    public Object getAnchorPoint() {
        final Object anchorPoint = super.getAnchorPoint();

        if (anchorPoint instanceof AnchorLayout.LayoutParams) {
            final AnchorLayout.LayoutParams layoutParams =
                    (AnchorLayout.LayoutParams) anchorPoint;
            // Changes the layout params returned by the superclass directly, so the frame and its
            // scrim fill the whole anchor area.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        return anchorPoint;
    }
}
