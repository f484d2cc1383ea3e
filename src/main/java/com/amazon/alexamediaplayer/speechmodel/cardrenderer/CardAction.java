package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CardAction {
    private static final String MAIN_TEXT = "mainText";
    private static final String SUB_TEXT = "subText";
    private static final String SUB_TEXT_ROUTE = "subTextRoute";

    private final String mMainText;
    private final String mSubText;
    private final String mSubTextRoute;

    /**
     * The constructor accepts null for any field, and hashCode skips null fields instead of
     * failing.
     */
    public CardAction(String mainText, String subText, String subTextRoute) {
        mMainText = mainText;
        mSubText = subText;
        mSubTextRoute = subTextRoute;
    }

    public String getMainText() {
        return mMainText;
    }

    public String getSubText() {
        return mSubText;
    }

    public String getSubTextRoute() {
        return mSubTextRoute;
    }

    /**
     * convert a JSON object to {@link CardAction}
     * @param cardActionObject a JSON object of the {@link CardAction}
     * @return a new instance of {@link CardAction} of the given JSON object
     * @throws JSONException if the JSON object is not valid or valid the provided JSON object,
     * but one or more fields could not be found.
     */
    public static CardAction fromJsonObject(JSONObject cardActionObject)
            throws JSONException {
        if(cardActionObject == null) {
            return null;
        }

        String mainText = JSONUtils.getString(cardActionObject, MAIN_TEXT);
        String subText = JSONUtils.getString(cardActionObject, SUB_TEXT);
        String subTextRoute = JSONUtils.getString(cardActionObject, SUB_TEXT_ROUTE);

        return new CardAction(mainText, subText, subTextRoute);
    }

    @Override
    public int hashCode() {
        // Main text, sub text and route are mixed in that order, with a factor of 33 for each
        // present field. For example, main M and route R with no sub text give M*33 + R.
        int hash = 0;
        if (getMainText() != null) {
            hash += getMainText().hashCode();
        }
        if (getSubText() != null) {
            hash *= 33;
            hash += getSubText().hashCode();
        }
        if (getSubTextRoute() != null) {
            hash *= 33;
            hash += getSubTextRoute().hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CardAction)) {
            return false;
        }
        CardAction other = (CardAction) obj;
        // All three strings must match. Any change to the field set must be made here and in
        // hashCode together.
        return  EqualsHelper.nullCheckEquals(other.getMainText(), getMainText()) &&
                EqualsHelper.nullCheckEquals(other.getSubText(), getSubText()) &&
                EqualsHelper.nullCheckEquals(other.getSubTextRoute(), getSubTextRoute());
    }
}
