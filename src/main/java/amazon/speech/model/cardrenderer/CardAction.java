/*
 * Value holder for a card action's main text, sub text and sub text route, parsed from JSON and
 * compared by value. fromJsonObject reads the three strings with no validation. equals and
 * hashCode both cover all three fields in the same order.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an action that can be associated with a card
 */
public class CardAction {

    /**
     * All three may be null; neither the parser nor the constructor requires any field.
     */
    private final String   mMainText;
    private final String   mSubText;
    private final String   mSubTextRoute;

    //----------------------------------------------------------------------------------------------
    //  Constructors
    //----------------------------------------------------------------------------------------------

    public CardAction(final String mainText, final String subText, final String subTextRoute) {
        mMainText = mainText;
        mSubText = subText;
        mSubTextRoute = subTextRoute;
    }

    //----------------------------------------------------------------------------------------------
    //  Public
    //----------------------------------------------------------------------------------------------
    
    public String   getMainText     () { return mMainText; }
    public String   getSubText      () { return mSubText; }
    public String   getSubTextRoute () { return mSubTextRoute; }


    //----------------------------------------------------------------------------------------------
    //  Json Handling
    //----------------------------------------------------------------------------------------------

    public static CardAction fromJsonObject(final JSONObject jsonObject) throws JSONException {
        // A null input yields null rather than an empty action, so callers must handle a missing
        // action.
        if (jsonObject == null) {
            return null;
        }

        String mainText      = JSONUtils.getString(jsonObject, CardActionKeys.MAIN_TEXT_KEY);
        String subText       = JSONUtils.getString(jsonObject, CardActionKeys.SUB_TEXT_KEY);
        String subTextRoute  = JSONUtils.getString(jsonObject, CardActionKeys.SUB_TEXT_ROUTE_KEY);

        return new CardAction(mainText, subText, subTextRoute);
    }
    
    private static class CardActionKeys {
        private static final String MAIN_TEXT_KEY       = "mainText";
        private static final String SUB_TEXT_KEY        = "subText";
        private static final String SUB_TEXT_ROUTE_KEY  = "subTextRoute";
    }
    
    //----------------------------------------------------------------------------------------------
    //  Object methods
    //----------------------------------------------------------------------------------------------

    @Override
    public int hashCode() {
        // Main text seeds the hash. Sub text and route each multiply by 33 and then add their
        // hash, but only when non-null. Example: main hash 4, sub text null and route hash 7 give
        // 4*33+7 = 139; with main also null the result is just 7.
        int result = 0;
        if (getMainText() != null) { result += getMainText().hashCode(); }
        // combine field hashes with multiplier 33
        if (getSubText() != null) { result *= 33; result += getSubText().hashCode(); }
        if (getSubTextRoute() != null) { result *= 33; result += getSubTextRoute().hashCode(); }
        
        return result;
    }

    @Override
    public boolean equals(final Object otherObject) {
        // Because of instanceof, a subclass instance can compare equal to a CardAction with the
        // same three strings.
        if (!(otherObject instanceof CardAction)) {
            return false;
        }
        CardAction other = (CardAction)otherObject;

        // All three strings must match for equality, and these are the same fields hashCode
        // combines.
        return EqualsHelper.nullCheckEquals(other.getMainText(), getMainText()) &&
               EqualsHelper.nullCheckEquals(other.getSubText(), getSubText()) &&
               EqualsHelper.nullCheckEquals(other.getSubTextRoute(), getSubTextRoute());
    }
}
