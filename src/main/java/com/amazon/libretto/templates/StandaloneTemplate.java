package com.amazon.libretto.templates;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.content.Context;

import com.amazon.libretto.common.SoftStaggerBuildHelper;
import com.amazon.libretto.views.AlphaSoftStagger;

/**
 * Template shown on its own. It animates every item that SoftStaggerBuildHelper collects from
 * mView.
 */
public abstract class StandaloneTemplate extends BaseNowPlayingTemplate {

    public StandaloneTemplate(final Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public Animator getExitAnimator() {
        return configureSoftStagger(new AlphaSoftStagger.Builder(getContext()))
                .exit(SoftStagger.ExitDirection.FADE);
    }

    @Override
    public Animator getEnterAnimator() {
        return configureSoftStagger(new AlphaSoftStagger.Builder(getContext()))
                .enter(SoftStagger.EnterDirection.FROM_BOTTOM);
    }

    @Override public Animator getActivityEnterAnimator() {
        // The activity enter uses the plain SoftStagger builder. The other three animators use
        // AlphaSoftStagger.
        return configureSoftStagger(new SoftStagger.Builder(getContext()))
                .enter(SoftStagger.EnterDirection.FROM_BOTTOM);
    }

    @Override public Animator getActivityExitAnimator() {
        return configureSoftStagger(new AlphaSoftStagger.Builder(getContext()))
            .exit(SoftStagger.ExitDirection.FADE);
    }

    /**
     * Configure updates to {@link SoftStagger.Builder} before it is built. In this class, it
     * adds the items of the main view that are to be animated by {@link SoftStagger}.
     * If any override exists, it must call the super implementation and then apply additional
     * updates to the builder.
     *
     * @param builder
     *      the {@link SoftStagger.Builder} to be set up.
     * @return
     *      the {@link SoftStagger} instance.
     */
    protected SoftStagger configureSoftStagger(final SoftStagger.Builder builder) {
        // Items must be added before build(). Overrides that call super first and then change the
        // builder afterwards only touch an instance that is already built.
        SoftStaggerBuildHelper.addItems(mView, builder);
        return builder.build();
    }
}
