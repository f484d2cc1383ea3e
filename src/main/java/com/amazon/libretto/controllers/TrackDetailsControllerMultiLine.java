/*
 * Extends the track details controller so the title can use a multi-line view, and so the
 * controls-up and controls-down animations depend on how many lines that title wraps to. After
 * each bind, a one-shot layout listener measures the multi-line title and sets the three-line flag
 * that both animator getters read. Outside the small-rectangle device type, each getter stores a
 * newly built animator in the shared controls-up or controls-down field. The controls-up animator,
 * and the three-line controls-down animator, also get a start listener that moves the opposing and
 * the last enter or exit animators to their end state. The flag, combined with the controls-up
 * state, is also written into the JSON built from a bundle.
 */
package com.amazon.libretto.controllers;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.gloria.ViewTemplate;
import com.amazon.libretto.R;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.common.DeviceTypeUtil.DeviceType;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.common.SoftStaggerBuildHelper;
import com.amazon.libretto.views.BishopAnimators;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for multi-line text in Track details
 */
public class TrackDetailsControllerMultiLine extends TrackDetailsController {
    private static final String TAG = LogUtil.forClass(TrackDetailsControllerMultiLine.class);
    /**
     * Set only by the layout listener in initMainText: true when the multi-line title wraps to
     * three or more lines. It stays false until the first layout after a bind has been measured.
     */
    private boolean mIsTextThreeLines = false;
    /**
     * Read once per instance; SMALL_RECT replaces both controls animators with a single fade on
     * the track details container.
     */
    private DeviceType deviceType = DeviceTypeUtil.getDeviceType();
    //main text view in media title view
    private final TextView mMainText = (TextView) mTemplateView.findViewById(R.id.media_title_text);
    /**
     * Like mMainText above, these initializers run after the superclass constructor returns, so
     * mTemplateView must already be assigned there or the lookups throw.
     */
    private final TextView mMainTextMultiLine = (TextView) mTemplateView.findViewById(R
            .id.media_title_multi_line);

    /**
     * Instantiates a new controller
     */
    public TrackDetailsControllerMultiLine(ViewGroup rootView, Context context, Set<String> controlNames,
                                   View nonChromeView, ViewTemplate viewTemplate, ImageDownloader imageDownloader) {
        super(rootView, context, controlNames, nonChromeView, viewTemplate, imageDownloader);
    }

    /**
     * Get JSON from bundle
     */
    @Override
    protected JSONObject bundleToJSON(Bundle data) throws JSONException {
        // Adds the combined flag on top of whatever the superclass serializes; the flag is read at
        // call time, so it reflects the latest line-count measurement and controls state.
        final JSONObject json = super.bundleToJSON(data);
        json.put("multilineControlsUp", isMultiLineControlsUp());
        return json;
    }

    /**
     * Runs the superclass binding before arming the listener, so the line count measured on the
     * next layout is that of the text present after this bind.
     */
    @Override
    public void bindData(Bundle data) {
        super.bindData(data);
        initMainText();
    }


    /***
     * empowering the title component(s) with multi line text support
     */
    private void initMainText() {
        Log.d(TAG, "Multi-line enabled for the mainText");
        // The listener removes itself on its first callback, so each bind is measured once; until
        // a layout change occurs, the previous flag stays in place and the listener stays
        // attached.
        mMainTextMultiLine.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int
                    oldTop, int oldRight, int oldBottom) {
                mMainTextMultiLine.removeOnLayoutChangeListener(this);
                // Example: a title wrapping to 3 lines sets the flag, while 2 lines clears it.
                mIsTextThreeLines = mMainTextMultiLine.getLineCount() >= 3;
                // If controls are already up when the measurement arrives, there is no transition
                // to play. The new three-line controls-up animator is passed to
                // applyAnimatorEndState instead of being started, and building it also replaces
                // mControlsUpAnimator.
                if (mIsTextThreeLines && mControlsUp) {
                    BishopAnimators.applyAnimatorEndState(getControlsUpAnimator());
                }
            }
        });
    }

    @Override
    public Animator getControlsUpAnimator(){
        // On SMALL_RECT the result is a single fade on the track details container; it is neither
        // stored in mControlsUpAnimator nor given the start listener.
        if(deviceType.equals(DeviceType.SMALL_RECT)){
            return BishopAnimators.getAnimatorForTarget(mTemplateView.findViewById(R.id.track_details_container),
                    R.animator.multiline_controls_up_text_fade_out, mContext);
        }
        // Fewer than three lines: every metadata view, both title views included, shares the
        // control_in_content animation.
        if (!mIsTextThreeLines) {
            mControlsUpAnimator = BishopAnimators.animateViewsTogether(mContext , R.animator.control_in_content,
                    mTemplateView.findViewById(R.id.media_art_image),
                    mTemplateView.findViewById(R.id.media_title_text),
                    mTemplateView.findViewById(R.id.media_title_multi_line),
                    mTemplateView.findViewById(R.id.media_subtext1),
                    mTemplateView.findViewById(R.id.media_subtext2_view),
                    mTemplateView.findViewById(R.id.provider_logo),
                    mTemplateView.findViewById(R.id.media_provider_name));
        } else {

            // Three or more lines: the cover shadow container and both title parents move with the
            // multiline resources while the single-line title fades out and the multi-line title
            // fades in, all together.
            mControlsUpAnimator = BishopAnimators.animateTogether(
                    BishopAnimators.getAnimatorForTarget(mTemplateView.findViewById(R.id
                                    .media_art_image_shadow_container),
                            R.animator.cover_out_multiline, mContext),
                    BishopAnimators.getAnimatorForTarget(mMainText.getParent() , R.animator.metadata_up_multiline,
                            mContext),
                    BishopAnimators.getAnimatorForTarget(mMainTextMultiLine.getParent() , R.animator.metadata_up_multiline,
                            mContext),
                    BishopAnimators.getAnimatorForTarget(mMainText , R.animator.multiline_controls_up_text_fade_out,
                            mContext),
                    BishopAnimators.getAnimatorForTarget(mMainTextMultiLine , R.animator.multiline_controls_up_text_fade_in,
                            mContext));
        }
        // Must run after mControlsUpAnimator is reassigned, since the listener is attached to
        // whatever the field holds at this point.
        endAnimationsOnControlsUp();
        return mControlsUpAnimator;
    }

    /**
     * Cut off the last controls down animation and last enter animation at the beginning of controls up animation
     */
    protected void endAnimationsOnControlsUp() {

        // With a null animator there is nothing to attach to; otherwise each getter call adds one
        // listener to its freshly built animator.
        if (mControlsUpAnimator == null) return;
        mControlsUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Moving the started controls-down and enter animators to their end first means
                // they no longer drive the shared views while controls-up runs.
                BishopAnimators.applyAnimatorEndStateIfStarted(mControlsDownAnimator);
                BishopAnimators.applyAnimatorEndStateIfStarted(mLastEnterAnimator);
            }
        });
    }

    @Override
    public Animator getControlsDownAnimator() {
        if(deviceType.equals(DeviceType.SMALL_RECT)){
            return BishopAnimators.getAnimatorForTarget(mTemplateView.findViewById(R.id.track_details_container),
                    R.animator.multiline_controls_down_text_fade_in, mContext);
        }
        // Mirrors the controls-up branch with control_out_content; this path returns right away,
        // so endAnimationsOnControlsDown adds no start listener to it.
        if(!mIsTextThreeLines) {
            mControlsDownAnimator = BishopAnimators.animateViewsTogether(mContext ,R.animator.control_out_content,
                    mTemplateView.findViewById(R.id.media_art_image),
                    mTemplateView.findViewById(R.id.media_title_text),
                    mTemplateView.findViewById(R.id.media_title_multi_line),
                    mTemplateView.findViewById(R.id.media_subtext1),
                    mTemplateView.findViewById(R.id.media_subtext2_view),
                    mTemplateView.findViewById(R.id.provider_logo),
                    mTemplateView.findViewById(R.id.media_provider_name));
            return mControlsDownAnimator;
        } else {

            final Animator tempMultiControlsUpFadeAnim = BishopAnimators.getAnimatorForTarget(mTemplateView.findViewById(R.id.media_art_image_shadow_container),
                    R.animator.cover_in_multiline, mContext);
            final Animator tempUpFadeOutMetadata = BishopAnimators.getAnimatorForTarget(mMainText.getParent(),
                    R.animator.metadata_down, mContext);
            final Animator tempUpFadeInMultiMetadata = BishopAnimators.getAnimatorForTarget(mMainTextMultiLine.getParent(),
                    R.animator.metadata_down, mContext);
            final Animator tempFadeOutandInMulti = BishopAnimators.getAnimatorForTarget(mMainText,
                    R.animator.multiline_controls_down_text_fade_in, mContext);
            final Animator tempFadeOutandInOneLine = BishopAnimators.getAnimatorForTarget(mMainTextMultiLine,
                    R.animator.multiline_controls_down_text_fade_out, mContext);

            // Reverses the three-line controls-up swap: the cover comes back, both title parents
            // move down, the single-line title fades back in and the multi-line title fades out.
            mControlsDownAnimator = BishopAnimators.animateTogether(tempFadeOutandInOneLine, tempFadeOutandInMulti, tempUpFadeInMultiMetadata,
                    tempUpFadeOutMetadata, tempMultiControlsUpFadeAnim);

        }
        endAnimationsOnControlsDown();
        return mControlsDownAnimator;
    }

    /**
     * Cut off the last controls up animation and last exit animation at the beginning of controls down animation
     */
    protected void endAnimationsOnControlsDown() {

        if (mControlsDownAnimator == null) return;
        mControlsDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Mirror of the controls-up listener: started controls-up and last exit animators
                // are moved to their end state as soon as controls-down begins.
                BishopAnimators.applyAnimatorEndStateIfStarted(mControlsUpAnimator);
                BishopAnimators.applyAnimatorEndStateIfStarted(mLastExitAnimator);
            }
        });
    }

    @Override
    protected SoftStagger configureSoftStagger(SoftStagger.Builder softStaggerBuilder) {
        // The shared helper adds the items from the template view before the stagger is built.
        SoftStaggerBuildHelper.addItems(mTemplateView, softStaggerBuilder);
        return softStaggerBuilder.build();
    }

    /**
     * Including the overall logic for checking three line title and ui as whole is in controls up state
     */
    boolean isMultiLineControlsUp(){
        // True only when both hold; for example, controls up with a two-line title gives false.
        return mControlsUp && mIsTextThreeLines;
    }
}
