/*
 * Shows a marketplace-specific icon in an ImageView and speaks a marketplace-specific description.
 * update takes the first applied MarketPlaceState and reloads the drawable only when that state's
 * marketplace differs from the current one. With no state applied, it resets the current
 * marketplace to DEFAULT. Drawables are read from the presenter style using each enum value's
 * attribute. create must run before getContentDescription, since create sets mResources.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.ImageView;

class MarketPlaceIconPresenter extends AbstractViewStatePresenter<ImageView, MarketPlaceState> {

    private Resources mResources;
    private MarketPlaceMetadata.MarketPlace mCurrentMarketplace = MarketPlaceMetadata.MarketPlace.DEFAULT;

    @Override
    public void create(Context context) {
        mStatePresentation = new ImageView(context, null, mStyleResourceId);
        mStatePresentation.setImageDrawable(getDrawableForMarketPlace(context, mCurrentMarketplace));
        mResources = context.getResources();
    }

    @Override
    public void update(Context context) {
        MarketPlaceState state = null;
        if (getStateCount() > 0) {
            SparseArray<MarketPlaceState> states = getStates();
            // Only the state at index 0 is used; any others are ignored.
            state = states.valueAt(0);
        }
        if (state != null) {
            if (mCurrentMarketplace != state.getMarketPlace()) {
                mCurrentMarketplace = state.getMarketPlace();
                mStatePresentation.setImageDrawable(getDrawableForMarketPlace(context, mCurrentMarketplace));
            }
        } else {
            // If MarketPlaceState is no longer active, revert to default
            mCurrentMarketplace = MarketPlaceMetadata.MarketPlace.DEFAULT;
        }
        super.update(context);
    }

    @Override
    public CharSequence getContentDescription() {
        // JAPAN and DEFAULT share the generic utterance.
        switch (mCurrentMarketplace) {
            case SPAIN:
                return mResources.getString(R.string.f_prime_es_state_utterance);
            case FRANCE:
                return mResources.getString(R.string.f_prime_fr_state_utterance);
            case DEFAULT:
            case JAPAN:
            default:
                return mResources.getString(R.string.f_prime_state_utterance);
        }
    }

    private Drawable getDrawableForMarketPlace(final Context context, final MarketPlaceMetadata.MarketPlace marketPlace) {
        return getDrawableFromStyle(context, mStyleResourceId, marketPlace.getStyleAttribute());
    }

}
