/*
 * Renders readable, audible and content-progress states as a single TextView, choosing its
 * background drawable and percentage text from which states are applied. The same choice builds
 * the spoken description. create resolves five drawable ids from three style attributes, so the
 * setters must be called before create. update clears and rebuilds the description list on each
 * call. getContentDescription returns the string joined by the most recent update.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class ImmersionStatePresenter extends AbstractViewStatePresenter<TextView, State> {

    /**
     * Each id stays -1 until create resolves it.
     */
    private int mReadableDrawableId = -1;
    private int mAudibleDrawableId = -1;
    private int mReadableAndContentProgressDrawableId = -1;
    private int mAudibleAndContentProgressDrawableId = -1;
    private int mContentProgressDrawableId = -1;

    private List<String> mContentDescriptions = new ArrayList<>();
    private String mContentDescription = "";

    /**
     * These style attributes default to -1 and are read only in create.
     */
    private int mAudibleStyleAttr = -1;
    private int mReadableStyleAttr = -1;
    private int mContentProgressStyleAttr = -1;

    private Resources mResources;

    @Override
    public void create(Context context) {
        mStatePresentation = new TextView(context, null, mStyleResourceId);

        // Fetch the drawable resources
        mReadableDrawableId = getResourceIdFromStyle(context, mReadableStyleAttr, android.R.attr.src);
        mAudibleDrawableId = getResourceIdFromStyle(context, mAudibleStyleAttr, android.R.attr.src);
        // The content-progress style supplies the three combined drawables through custom
        // attributes instead of android:src.
        mReadableAndContentProgressDrawableId = getResourceIdFromStyle(context, mContentProgressStyleAttr, R.attr.f_readableAndContentProgressDrawable);
        mAudibleAndContentProgressDrawableId = getResourceIdFromStyle(context, mContentProgressStyleAttr, R.attr.f_audibleAndContentProgressDrawable);
        mContentProgressDrawableId = getResourceIdFromStyle(context, mContentProgressStyleAttr, R.attr.f_contentProgressDrawable);

        mResources = context.getResources();
    }

    @Override
    public void update(Context context) {
        // The list is emptied each time so utterances from earlier updates don't pile up.
        mContentDescriptions.clear();

        if (isStateApplied(R.id.f_state_content_progress)) {
            ProgressState progressState = (ProgressState) getState(R.id.f_state_content_progress);
            // For example, progress text "42" plus the percent-sign string gives "42%", which is
            // shown and also spoken first.
            // When getProgressAsText returns null no percentage is shown or added.
            final String progressAsText = progressState.getProgressAsText();
            String progress = progressAsText == null ? null
                    : progressAsText + mResources.getString(R.string.f_state_container_percent_sign);
            mStatePresentation.setText(progress);
            if (progress != null) {
                mContentDescriptions.add(progress);
            }
            // Readable takes precedence over audible when both are applied. Its utterance is added
            // after the percentage.
            if (isStateApplied(R.id.f_state_readable)) {
                mStatePresentation.setBackgroundResource(mReadableAndContentProgressDrawableId);
                mContentDescriptions.add(mResources.getString(R.string.f_readable_state_utterance));
            } else if (isStateApplied(R.id.f_state_audible)) {
                mStatePresentation.setBackgroundResource(mAudibleAndContentProgressDrawableId);
                mContentDescriptions.add(mResources.getString(R.string.f_audible_state_utterance));
            } else {
                mStatePresentation.setBackgroundResource(mContentProgressDrawableId);
            }
        } else {
            // Clearing the text removes any percentage left from an earlier update. When neither
            // readable nor audible is applied, the background is not changed on this path.
            mStatePresentation.setText(null);
            if (isStateApplied(R.id.f_state_readable)) {
                mStatePresentation.setBackgroundResource(mReadableDrawableId);
                mContentDescriptions.add(mResources.getString(R.string.f_readable_state_utterance));
            } else if (isStateApplied(R.id.f_state_audible)) {
                mStatePresentation.setBackgroundResource(mAudibleDrawableId);
                mContentDescriptions.add(mResources.getString(R.string.f_audible_state_utterance));
            }
        }

        // Compile string for accessibility
        mContentDescription = TextUtils.join(", ", mContentDescriptions);

        super.update(context);
    }

    @Override
    public CharSequence getContentDescription() {
        return mContentDescription;
    }

    /**
     * Takes effect only if called before create.
     */
    public void setAudibleStyleAttr(int styleAttr) {
        mAudibleStyleAttr = styleAttr;
    }

    public void setReadableStyleAttr(int styleAttr) {
        mReadableStyleAttr = styleAttr;
    }

    public void setContentProgressStyleAttr(int styleAttr) {
        mContentProgressStyleAttr = styleAttr;
    }
}
