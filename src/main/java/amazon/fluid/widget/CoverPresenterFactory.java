/*
 * Maps each cover state id to a presenter class and to a theme attribute that holds that
 * presenter's style. The constructor registers two groups of ids with the cache policy.
 * createPresenter picks the presenter type by id and hands unknown ids to the superclass.
 * onPresenterCreated then sets type-specific style attributes, looks up the state's own attribute
 * through getPresenterStyleThemeAttr, and applies it both as the style resource and as the source
 * of the anchor layout parameters.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.util.Log;

/**
 * Cover Specific implementation of {@link ViewPresenterFactory}
 */
class CoverPresenterFactory extends ViewPresenterFactory {

    /**
     * Tag for the warning that onPresenterCreated logs when a state has no style attribute.
     */
    private static final String LOG_TAG = "amazon.fluid.widget.CoverPresenterFactory";

    /**
     * Constructor.
     * @param cachePolicy the cache policy to use.
     */
    public CoverPresenterFactory(PresenterCachePolicy cachePolicy) {
        super(cachePolicy);
        // Each group lists ids that createPresenter serves with one presenter type: sample, saved
        // and new go to SashStatePresenter, and readable, audible and content progress go to
        // ImmersionStatePresenter.
        cachePolicy.addAssociation(R.id.f_state_sample, R.id.f_state_saved, R.id.f_state_new);
        cachePolicy.addAssociation(R.id.f_state_readable, R.id.f_state_audible, R.id.f_state_content_progress);
    }

    /**
     * Specific creation of presenter objects
     *
     * @param context          the context to use for the object.
     * @param presenterStateId the type of presenter that should be created.
     * @return the corresponding presenter.
     */
    @Override
    protected AbstractViewStatePresenter createPresenter(final Context context, final int presenterStateId) {
        final AbstractViewStatePresenter presenter;
        if (presenterStateId == R.id.f_state_prime) {
            // Ids are compared with equality chains rather than a switch; the chain order does not
            // matter because no id appears in two branches.
            presenter = new MarketPlaceIconPresenter();
        } else if (presenterStateId == R.id.f_state_hd
                || presenterStateId == R.id.f_state_selected
                || presenterStateId == R.id.f_state_downloaded
                || presenterStateId == R.id.f_state_cancel
                || presenterStateId == R.id.f_state_play
                || presenterStateId == R.id.f_state_alert
                || presenterStateId == R.id.f_state_retry) {
            presenter = new IconStatePresenter();
        } else if (presenterStateId == R.id.f_state_ready_now) {
            presenter = new ReadyNowStatePresenter();
        } else if (presenterStateId == R.id.f_state_sample
                || presenterStateId == R.id.f_state_saved
                || presenterStateId == R.id.f_state_new
                || presenterStateId == R.id.f_state_queued
                || presenterStateId == R.id.f_state_keep) {
            // Queued and keep share this presenter type but are not part of the sample, saved and
            // new association.
            presenter = new SashStatePresenter();
        } else if (presenterStateId == R.id.f_state_readable
                || presenterStateId == R.id.f_state_audible
                || presenterStateId == R.id.f_state_content_progress) {
            presenter = new ImmersionStatePresenter();
        } else if (presenterStateId == R.id.f_state_count
                || presenterStateId == R.id.f_state_published_date) {
            presenter = new TextStatePresenter();
        } else if (presenterStateId == R.id.f_state_action_progress
                || presenterStateId == R.id.f_state_ready_to_use) {
            presenter = new ProgressStatePresenter();
        } else {
            // Any id not listed here falls through to the base factory.
            presenter = super.createPresenter(context, presenterStateId);
        }
        return presenter;
    }

    /**
     * Obtain the theme attribute resource for the corresponding state.
     *
     * @param id the state id.
     * @return the attribute for the corresponding state.
     */
    @Override
    public int getPresenterStyleThemeAttr(final int id) {
        // An attribute from the base factory wins; 0 means it knows none, and only then are the
        // cover-specific ids checked.
        final int result = super.getPresenterStyleThemeAttr(id);
        if (result != 0) {
            return result;
        }
        // Stays 0 for an id matched by no branch, which onPresenterCreated reports as a missing
        // style.
        int attr = 0;
        if (id == R.id.f_state_hd) {
            attr = R.attr.f_hdPresentationStyle;
        } else if (id == R.id.f_state_prime) {
            attr = R.attr.f_primePresentationStyle;
        } else if (id == R.id.f_state_selected) {
            attr = R.attr.f_selectedPresentationStyle;
        } else if (id == R.id.f_state_sample
                || id == R.id.f_state_saved
                || id == R.id.f_state_new
                || id == R.id.f_state_queued
                || id == R.id.f_state_keep) {
            // All five sash states share one attribute, and the sash presenter gets its text style
            // separately in onPresenterCreated.
            attr = R.attr.f_sashPresentationStyle;
        } else if (id == R.id.f_state_content_progress
                || id == R.id.f_state_readable
                || id == R.id.f_state_audible) {
            attr = R.attr.f_immersionPresentationStyle;
        } else if (id == R.id.f_state_cancel) {
            attr = R.attr.f_cancelPresentationStyle;
        } else if (id == R.id.f_state_play) {
            attr = R.attr.f_playPresentationStyle;
        } else if (id == R.id.f_state_alert) {
            attr = R.attr.f_alertPresentationStyle;
        } else if (id == R.id.f_state_retry) {
            attr = R.attr.f_retryPresentationStyle;
        } else if (id == R.id.f_state_count) {
            attr = R.attr.f_countPresentationStyle;
        } else if (id == R.id.f_state_action_progress
                || id == R.id.f_state_ready_to_use) {
            // Both progress states share the outer style, while onPresenterCreated gives each a
            // distinct inner attribute.
            attr = R.attr.f_progressPresentationStyle;
        } else if (id == R.id.f_state_downloaded) {
            attr = R.attr.f_downloadedPresentationStyle;
        } else if (id == R.id.f_state_ready_now) {
            attr = R.attr.f_readyNowPresentationStyle;
        } else if (id == R.id.f_state_published_date) {
            attr = R.attr.f_publishedDatePresentationStyle;
        }
        return attr;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPresenterCreated(final Context context, final AbstractViewStatePresenter result, final int presenterStateId) {
        // The base setup runs before the type-specific configuration.
        super.onPresenterCreated(context, result, presenterStateId);
        // configure specific attributes
        if (result instanceof ProgressStatePresenter) {
            final ProgressStatePresenter progressStatePresenter = (ProgressStatePresenter) result;
            // One progress presenter handles two states, so it receives a separate style attribute
            // for each of them.
            progressStatePresenter.setActionProgressStyle(R.attr.f_progressPresentationStyle);
            progressStatePresenter.setReadyToUseStyle(R.attr.f_readyToUsePresentationStyle);
        } else if (result instanceof ImmersionStatePresenter) {
            ImmersionStatePresenter immersionPresenter = (ImmersionStatePresenter) result;
            // The immersion presenter likewise gets one attribute for each of the three states it
            // covers.
            immersionPresenter.setAudibleStyleAttr(R.attr.f_audiblePresentationStyle);
            immersionPresenter.setReadableStyleAttr(R.attr.f_readablePresentationStyle);
            immersionPresenter.setContentProgressStyleAttr(R.attr.f_contentProgressPresentationStyle);
        } else if (result instanceof SashStatePresenter) {
            SashStatePresenter sashStatePresenter = (SashStatePresenter) result;
            sashStatePresenter.setSashTextStyle(R.attr.f_sashTextPresentationStyle);
        }
        // This lookup runs through the override above, so base-factory attributes take precedence
        // here too.
        final int style = getPresenterStyleThemeAttr(presenterStateId);
        result.setStyleResourceId(style);
        // A missing style is logged, but the presenter is still used with style 0.
        if (style == 0) {
            Log.w(LOG_TAG, "Style was not found for stateid: " + presenterStateId);
        }
        // The anchor placement is read from the same theme attribute, with no XML attributes
        // given.
        result.setAnchorPoint(new AnchorLayout.LayoutParams(context, null, style));
    }


}
