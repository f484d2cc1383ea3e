package com.amazon.libretto.nowplaying;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.common.VisualUPLMetricRecorder;
import com.amazon.libretto.controllers.NowPlayingBackgroundController;
import com.amazon.libretto.event.NowPlayingActivityVisibilityEvent;
import com.amazon.libretto.templates.MediaTemplate;
import com.amazon.libretto.templates.MusicAlarmDeviceTemplate;
import com.amazon.libretto.templates.NowPlayingTemplate;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts one now-playing template at a time in a container and moves between templates, choosing a
 * plain swap, an animated transition or an in-place alarm update.
 */
public class TemplateManager {
    private static final String TAG = LogUtil.forClass(TemplateManager.class);

    // Set by the constructor.
    private static EventBus sEventBus;

    // keep track of the most current template and if it is in the started state
    private NowPlayingTemplate mCurrentTemplate;
    /**
     * False until stopTemplate runs, so a fresh manager treats its first replacement as started
     * and animates it.
     */
    private boolean mCurrentTemplateStopped;

    private PlayerInfoDirective mCurrentPlayerInfoDirective;

    public TemplateManager() {
        this(EventBus.getDefault());
    }

    TemplateManager(final EventBus eventBus) {
        // The bus is static, so every construction replaces it for all instances; a null bus fails
        // here rather than later in resumeAttachedTemplate.
        sEventBus = Objects.requireNonNull(eventBus);
    }

    /**
     * Get the current template in the same form it was passed into this manager
     * in {@link TemplateManager#replaceTemplate}.
     *
     * @return The current template.
     */
    public NowPlayingTemplate getCurrentTemplate() {
        return mCurrentTemplate;
    }

    /**
     * Replace the template currently being hosted with a new one. The replaced template
     * will be animated out and the new one will be animated in. Once the exit animation is
     * complete, the replaced template's view will be removed from the container view group,
     * and the new template view will be added.
     *
     * @param newTemplate The {@link NowPlayingTemplate} to be displayed.
     * @param container The {@link ViewGroup} which will be hosting the templates during transitions.
     */
    public void replaceTemplate(final NowPlayingTemplate newTemplate, final ViewGroup container) {
        Log.d(TAG, "Transitioning to new template");

        // The first template has nothing to animate out, so it is only added; it is resumed after
        // its activity enter animation, or not at all if it has none.
        final NowPlayingTemplate outTemplate = mCurrentTemplate;
        if (outTemplate == null) {
            mCurrentTemplate = newTemplate;
            initTemplate(newTemplate, container);
        } else if (isMusicalAlarmTransition(outTemplate, newTemplate)) {
            // Two alarm templates with a known directive keep the visible view and only copy over
            // the new bundle, so mCurrentTemplate stays the old instance.
            updateAlarmTemplate((MusicAlarmDeviceTemplate) outTemplate, (MusicAlarmDeviceTemplate) newTemplate);
        } else {
            mCurrentTemplate = newTemplate;

            // A stopped screen skips animation and swaps at once, so nothing animates while
            // hidden.
            if (mCurrentTemplateStopped) {
                swapTemplates(outTemplate, newTemplate, container);
            } else {
                animateTemplateTransition(outTemplate, newTemplate, container);
            }
        }

        // Records the metric on every replacement, including the first and the alarm update,
        // whenever a directive is set.
        if (mCurrentPlayerInfoDirective != null) {
            VisualUPLMetricRecorder.recordVisualUPLMetrics(mCurrentPlayerInfoDirective.getMediaId());
        }
    }

    private boolean isMusicalAlarmTransition(
            final NowPlayingTemplate currentTemplateView,
            final NowPlayingTemplate newTemplateView) {
        // Requires a directive as well as both templates being alarm templates; without one an
        // alarm replacement takes the full swap path.
        return mCurrentPlayerInfoDirective != null && currentTemplateView instanceof MusicAlarmDeviceTemplate &&
                newTemplateView instanceof MusicAlarmDeviceTemplate;
    }

    private void updateAlarmTemplate(final MusicAlarmDeviceTemplate outTemplate, final MusicAlarmDeviceTemplate inTemplate) {
        outTemplate.setBundle(inTemplate.getBundle());
    }

    /**
     * This method will notify the current template to perform its own cleanup operations
     * and marks it as stopped.
     *
     * @see NowPlayingTemplate#onTemplatePause
     */
    public void stopTemplate() {
        // Without a template there is nothing to pause, and the stopped flag is left as it was.
        if (mCurrentTemplate == null) {
            return;
        }

        mCurrentTemplate.onTemplatePause();

        mCurrentTemplateStopped = true;
    }

    /**
     * This method will notify the current template to resume and marks it as started.
     * This is the counterpart to {@link TemplateManager#stopTemplate}.
     *
     * @see NowPlayingTemplate#onTemplateResume
     */
    public void startTemplate() {
        if (mCurrentTemplate == null) {
            return;
        }

        // The metric is recorded before resume, and only while a directive is set.
        if (mCurrentPlayerInfoDirective != null) {
            VisualUPLMetricRecorder.recordVisualUPLMetrics(mCurrentPlayerInfoDirective.getMediaId());
        }

        mCurrentTemplate.onTemplateResume();

        mCurrentTemplateStopped = false;
    }

    /**
     * Execute the animation necessary to transition out the current template and transition in the new template.
     * Once the exit animation is complete, swap the transitioning templates in the view hierarchy
     * and start the enter animation.
     *
     * @param outTemplate The template currently being hosted that should be animated out.
     * @param inTemplate The template being transitioned to and should be animated in.
     * @param container The {@link ViewGroup}.
     */
    private void animateTemplateTransition(
            final NowPlayingTemplate outTemplate,
            final NowPlayingTemplate inTemplate,
            final ViewGroup container) {
        final NowPlayingBackgroundController outBg = outTemplate.getBackgroundController();
        final NowPlayingBackgroundController inBg = inTemplate.getBackgroundController();
        // Image and color animation exclude each other: a different background source animates the
        // image, while the same source with different album art on media templates animates only
        // the color.
        final boolean shouldAnimateBackground = shouldAnimateBackgroundImage(outBg, inBg);
        final boolean onlyAnimateColor = shouldOnlyAnimateBackgroundColor(outTemplate, inTemplate, outBg, inBg);

        final AnimatorSet outAnimatorSet = new AnimatorSet();
        outAnimatorSet.play(outTemplate.getExitAnimator());
        if (shouldAnimateBackground) {
            outAnimatorSet.playTogether(outBg.getExitAnimator());
        } else if (onlyAnimateColor) {
            outAnimatorSet.playTogether(outBg.getColorExitAnimator());
        }

        outAnimatorSet.addListener(new AnimatorListenerAdapter() {
            // Guards the swap so a second end callback on the same set cannot remove and add the
            // views again.
            private boolean swapped = false;

            @Override
            public void onAnimationEnd(final Animator animation) {
                if (!swapped) {
                    swapTemplates(outTemplate, inTemplate, container);
                    swapped = true;
                }

                // The enter set starts only after the swap, so the new view is attached before it
                // animates in.
                final AnimatorSet inAnimatorSet = new AnimatorSet();
                inAnimatorSet.play(inTemplate.getEnterAnimator());
                if (shouldAnimateBackground) {
                    inAnimatorSet.playTogether(inBg.getEnterAnimator());
                } else if (onlyAnimateColor) {
                    inAnimatorSet.playTogether(inBg.getColorEnterAnimator());
                }

                inAnimatorSet.start();
            }
        });

        outAnimatorSet.start();
    }

    /**
     * Remove the 'out' template view from its container and add the 'in' template view.
     * Also, notify the out template that it will no longer be visible.
     *
     * @param outTemplate The template currently being hosted that should be removed.
     * @param inTemplate The template being transitioned to and should be added.
     * @param container The {@link ViewGroup}.
     */
    void swapTemplates(final NowPlayingTemplate outTemplate, final NowPlayingTemplate inTemplate, final ViewGroup container) {
        // The outgoing template is paused and hidden before removal so it stops its work even if
        // the view stays referenced elsewhere.
        outTemplate.onTemplatePause();
        outTemplate.getView().setVisibility(View.GONE);

        container.removeView(outTemplate.getView());
        container.addView(inTemplate.getView());

        // Resume runs only if inTemplate is still current; a newer replacement during the
        // animation makes this a no-op.
        resumeAttachedTemplate(inTemplate);
    }

    /**
     * Add the first template view to its container. If the template provides an activity enter
     * animation, then we will invoke {@link #resumeAttachedTemplate}
     * after the animation completes.
     *
     * @param template The template to initialize.
     * @param container The {@link ViewGroup} that the template should be added to.
     */
    void initTemplate(final NowPlayingTemplate template, final ViewGroup container) {
        container.addView(template.getView());

        final Animator activityEnter = template.getActivityEnterAnimator();
        if (activityEnter != null) {
            activityEnter.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    resumeAttachedTemplate(template);
                }
            });

            activityEnter.start();
        }
    }

    /**
     * Calls resume on the template if it is still the current one and the activity is visible.
     *
     * @see NowPlayingTemplate#onTemplateResume()
     */
    void resumeAttachedTemplate(NowPlayingTemplate assignedTemplate) {
        // Template observer methods will not be invoked on unattached templates.
        if (assignedTemplate != mCurrentTemplate) {
            Log.d(TAG, "Template doesn't match the current template, skipping resume");
            return;
        }

        // Visibility comes from the sticky event, so with no event posted yet the template stays
        // unresumed.
        final NowPlayingActivityVisibilityEvent event = sEventBus.getStickyEvent(NowPlayingActivityVisibilityEvent.class);
        if (event != null && event.isVisible()) {
            Log.d(TAG, "Template visible, invoking resume");
            if (mCurrentPlayerInfoDirective != null) {
                VisualUPLMetricRecorder.recordVisualUPLMetrics(mCurrentPlayerInfoDirective.getMediaId());
            }
            assignedTemplate.onTemplateResume();
        } else {
            Log.d(TAG, "Template isn't visible, skipping resume");
        }
    }

    /**
     * Sets the {@link PlayerInfoDirective} of the rendered template, used for visual metrics.
     */
    public void setCurrentPlayerInfoDirective(final PlayerInfoDirective directive) {
        mCurrentPlayerInfoDirective = directive;
    }

    /**
     * Animate the template image view only if the new one is different.
     *
     * @param outBg Background controller for template being animated out.
     * @param inBg Background controller for template being animated in.
     * @return true if we should animate the image, else false.
     */
    static boolean shouldAnimateBackgroundImage(final NowPlayingBackgroundController outBg,
                                                final NowPlayingBackgroundController inBg) {
        // A null controller on either side means no image animation; two null URLs compare equal
        // and also skip it.
        return (outBg != null && inBg != null) && !TextUtils.equals(outBg.getSourceUrl(), inBg.getSourceUrl());
    }

    /**
     * Animate only the template background color if both templates are media templates with the
     * same background source but different album art.
     *
     * @param outTemplate Template being animated out.
     * @param inTemplate Template being animated in.
     * @param outBg Background controller for template being animated out.
     * @param inBg Background controller for template being animated in.
     * @return true if only the background color should be animated.
     */
    static boolean shouldOnlyAnimateBackgroundColor(
            final NowPlayingTemplate outTemplate,
            final NowPlayingTemplate inTemplate,
            final NowPlayingBackgroundController outBg,
            final NowPlayingBackgroundController inBg) {
        // Only media templates qualify; equal sources with differing album art, for example, fade
        // just the color.
        return (outTemplate != null && inTemplate != null && outBg != null && inBg != null) &&
                (outTemplate instanceof MediaTemplate && inTemplate instanceof MediaTemplate) &&
                (TextUtils.equals(outBg.getSourceUrl(), inBg.getSourceUrl()))
                && !TextUtils.equals(outBg.getAlbumArtUrl(), inBg.getAlbumArtUrl());
    }
}
