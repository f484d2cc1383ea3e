/*
 * Chooses the presenter class for each view state id and configures progress presenters once they
 * are built. The constructor registers an association between the action progress state and the
 * ready-to-use state with the cache policy. Both of those states map to the progress presenter
 * type.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;

/**
 *
 * @hide
 */
abstract class ViewPresenterFactory extends AbstractStatePresenterFactory {

    public ViewPresenterFactory(PresenterCachePolicy cachePolicy) {
        super(cachePolicy);
        // Registered once per factory on the supplied policy.
        cachePolicy.addAssociation(R.id.f_state_action_progress, R.id.f_state_ready_to_use);
    }

    @Override
    protected AbstractViewStatePresenter createPresenter(Context context, int state){
        if (state == R.id.f_state_hd ||
            state == R.id.f_state_downloaded ||
            state == R.id.f_state_selected ||
            state == R.id.f_state_cancel ||
            state == R.id.f_state_play ||
            state == R.id.f_state_alert ||
            state == R.id.f_state_retry) {
                return new IconStatePresenter();
        } else if (state == R.id.f_state_ready_now) {
            return new ReadyNowStatePresenter();
        } else if (state == R.id.f_state_count ||
                   state == R.id.f_state_new||
                   state == R.id.f_state_sample||
                   state == R.id.f_state_saved||
                   state == R.id.f_state_published_date||
                   state == R.id.f_state_queued||
                   state == R.id.f_state_keep){
            return new TextStatePresenter();
        } else if (state == R.id.f_state_action_progress ||
                   state == R.id.f_state_ready_to_use) {
            return new ProgressStatePresenter();
        } else if (state == R.id.f_state_prime) {
           return new MarketPlaceIconPresenter();
        }

        // Unrecognised state ids produce no presenter.
        return null;
    }

    @Override
    protected void onPresenterCreated(Context context, AbstractViewStatePresenter presenter,
                                      int state) {
        // Base handling runs before the progress-specific styling.
        super.onPresenterCreated(context, presenter, state);

        if (presenter instanceof ProgressStatePresenter) {
            ProgressStatePresenter progressPresenter = (ProgressStatePresenter) presenter;
            // Gives each progress presenter two style attributes, one for each of the states it
            // serves.
            progressPresenter.setActionProgressStyle(R.attr.f_progressPresentationStyle);
            progressPresenter.setReadyToUseStyle(R.attr.f_readyToUsePresentationStyle);
        }
    }
}
