/*
 * Chooses a presenter class for each row state id and falls back to the base factory for ids it
 * does not know. After creating a presenter, it looks up the presenter's theme style attribute. It
 * reads layout width, height and an anchor region from that style and attaches them to the
 * presenter as a RowStateContainer.RowAnchorPoint. RowStateContainer.anchorPresenter later reads
 * that anchor point to decide which badge container gets the presenter's view and with which
 * layout params. Progress presenters also get two extra style attributes, one for action progress
 * and one for ready-to-use.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Provides specific functionality for creating and personalising presenters for row state objects
 */
class RowPresenterFactory extends ViewPresenterFactory {
    private static final String LOG_TAG = RowPresenterFactory.class.getName();

    /**
     * @param cachePolicy instance of the presenter cache policy which determines which presenters
     *                    get cached between state changes. Provided this way so that it can be
     *                    shared between row state container and the presenter factory.
     */
    public RowPresenterFactory(PresenterCachePolicy cachePolicy) {
        super(cachePolicy);
    }

    @Override
    protected AbstractViewStatePresenter createPresenter(Context context, int stateId) {
        AbstractViewStatePresenter statePresenter = null;
        if (stateId == R.id.f_state_prime) {
            statePresenter = new MarketPlaceIconPresenter();
        } else if(stateId == R.id.f_state_hd || stateId == R.id.f_state_readable ||
                  stateId == R.id.f_state_audible || stateId == R.id.f_state_downloaded ||
                  stateId == R.id.f_state_selected || stateId == R.id.f_state_cancel ||
                  stateId == R.id.f_state_play || stateId == R.id.f_state_alert ||
                  stateId == R.id.f_state_retry) {
            // Nine icon-like states share one presenter class; each one still gets its own style
            // attribute from getPresenterStyleThemeAttr.
            statePresenter = new IconStatePresenter();
        } else if (stateId == R.id.f_state_ready_now) {
            statePresenter = new NullStatePresenter();
        } else if(stateId == R.id.f_state_count || stateId == R.id.f_state_content_progress ||
                  stateId == R.id.f_state_new || stateId == R.id.f_state_sample ||
                  stateId == R.id.f_state_saved || stateId == R.id.f_state_published_date ||
                  stateId == R.id.f_state_queued || stateId == R.id.f_state_keep) {
            // Of these text states, new, sample, saved, queued and keep share
            // f_sashPresentationStyle in getPresenterStyleThemeAttr.
            statePresenter = new TextStatePresenter();
        } else if(stateId == R.id.f_state_action_progress || stateId == R.id.f_state_ready_to_use) {
            // Both progress-type states use one presenter class and share
            // f_progressPresentationStyle.
            statePresenter = new ProgressStatePresenter();
        } else {
            statePresenter = super.createPresenter(context, stateId);
        }

        return statePresenter;
    }

    @Override
    protected void onPresenterCreated(Context context, AbstractViewStatePresenter statePresenter, int stateId) {
        super.onPresenterCreated(context, statePresenter, stateId);
        if (statePresenter instanceof ProgressStatePresenter) {
            ProgressStatePresenter progressStatePresenter = (ProgressStatePresenter) statePresenter;
            // These are theme attribute ids, not resolved style resources; the presenter picks
            // between them for its two states.
            progressStatePresenter.setActionProgressStyle(
                    R.attr.f_progressPresentationStyle);
            progressStatePresenter.setReadyToUseStyle(R.attr.f_readyToUsePresentationStyle);
        }

        // A result of 0 means neither the base factory nor the chain below matched this state id.
        int styleAttr = getPresenterStyleThemeAttr(stateId);
        statePresenter.setStyleResourceId(styleAttr);

        if (styleAttr == 0) {
            // Creation continues after the warning. Width and height then fall back to
            // WRAP_CONTENT and the region to 0, unless the theme supplies values.
            Log.w(LOG_TAG, "Style was not found for stateid: " + stateId);
        }

        // in order for us to remove the presenter view and place it in its correct spot again,
        // we need an anchor point with all the layout information.
        int anchorLocationIndex;
        int width;
        int height;
        // With a null AttributeSet, values come only from the theme and the style that styleAttr
        // points to.
        TypedArray ta = context.obtainStyledAttributes(
                null,
                R.styleable.f_BadgedRowPresentation,
                styleAttr,
                0);

        width = ta.getLayoutDimension(R.styleable.f_BadgedRowPresentation_android_layout_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        height = ta.getLayoutDimension(R.styleable.f_BadgedRowPresentation_android_layout_height, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A default of 0 selects PRIMARY_CONTAINER, the first StateLocation constant.
        anchorLocationIndex = ta.getInt(R.styleable.f_BadgedRowPresentation_f_layout_anchorRegion, 0);
        // The integer is used as an enum ordinal, so the attribute's values must follow the order
        // PRIMARY=0, SECONDARY=1, TERTIARY=2. For example, 2 gives TERTIARY_CONTAINER. A value
        // outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        RowStateContainer.StateLocation location = RowStateContainer.StateLocation.values()[anchorLocationIndex];
        // Recycled only after the last read, because values cannot be read from a recycled
        // TypedArray.
        ta.recycle();

        // The same params are used whichever container is chosen; CENTER gravity centers the view
        // within its slot.
        LinearLayout.LayoutParams mMarginLayoutParams = new LinearLayout.LayoutParams(width, height);
        mMarginLayoutParams.gravity = Gravity.CENTER;
        RowStateContainer.RowAnchorPoint anchorPoint
                = new RowStateContainer.RowAnchorPoint(location, mMarginLayoutParams);
        // RowStateContainer.anchorPresenter reads this location and these params when it adds the
        // view.
        statePresenter.setAnchorPoint(anchorPoint);
    }

    @Override
    public int getPresenterStyleThemeAttr(int stateId) {
        int styleResourceAttr = super.getPresenterStyleThemeAttr(stateId);

        if (styleResourceAttr != 0) {
            // quick out for those states handled by the classes that this class is generalised from.
            return styleResourceAttr;
        }

        // If no branch matches, the value stays 0 and callers treat it as having no style.
        if (stateId == R.id.f_state_downloaded) {
            styleResourceAttr = R.attr.f_downloadedPresentationStyle;

        } else if (stateId == R.id.f_state_ready_now) {
            styleResourceAttr = R.attr.f_readyNowPresentationStyle;

        } else if (stateId == R.id.f_state_alert) {
            styleResourceAttr = R.attr.f_alertPresentationStyle;

        } else if (stateId == R.id.f_state_retry) {
            styleResourceAttr = R.attr.f_retryPresentationStyle;

        } else if (stateId == R.id.f_state_cancel) {
            styleResourceAttr = R.attr.f_cancelPresentationStyle;

        } else if (stateId == R.id.f_state_count) {
            styleResourceAttr = R.attr.f_countPresentationStyle;

        } else if (stateId == R.id.f_state_action_progress || stateId == R.id.f_state_ready_to_use) {
            // Both states resolve to one attribute; onPresenterCreated gives the progress
            // presenter its separate per-state styles.
            styleResourceAttr = R.attr.f_progressPresentationStyle;

        } else if (stateId == R.id.f_state_selected) {
            styleResourceAttr = R.attr.f_selectedPresentationStyle;

        } else if (stateId == R.id.f_state_new || stateId == R.id.f_state_sample  ||
                   stateId == R.id.f_state_saved || stateId == R.id.f_state_queued  ||
                   stateId == R.id.f_state_keep) {
            // Five states share one sash style; SashStatePresenter chooses a different label for
            // each.
            styleResourceAttr = R.attr.f_sashPresentationStyle;

        } else if (stateId == R.id.f_state_hd) {
            styleResourceAttr = R.attr.f_hdPresentationStyle;

        } else if (stateId == R.id.f_state_prime) {
            styleResourceAttr = R.attr.f_primePresentationStyle;

        } else if (stateId == R.id.f_state_play) {
            styleResourceAttr = R.attr.f_playPresentationStyle;

        } else if (stateId == R.id.f_state_readable) {
            styleResourceAttr = R.attr.f_readablePresentationStyle;

        } else if (stateId == R.id.f_state_audible) {
            styleResourceAttr = R.attr.f_audiblePresentationStyle;

        } else if (stateId == R.id.f_state_content_progress) {
            styleResourceAttr = R.attr.f_contentProgressPresentationStyle;

        } else if (stateId == R.id.f_state_published_date) {
            styleResourceAttr = R.attr.f_publishedDatePresentationStyle;
        }

        return styleResourceAttr;
    }
}
