/*
 * Wraps a StandardCard as a STANDARD_CARD template and carries a card payload string through the
 * base CardTemplate. fromJsonObject lets the base parse supply the payload and parses the nested
 * "card" object itself.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StandardCardTemplate extends CardTemplate {
    private final StandardCard mCard;

    @Deprecated
    public StandardCardTemplate(StandardCard card) {
        this(card, null /* cardPayload */);
    }

    public StandardCardTemplate(StandardCard card, String cardPayload) {
        super(TemplateType.STANDARD_CARD, cardPayload);
        mCard = card;
    }

    public StandardCard getCard() {
        return mCard;
    }

    public static StandardCardTemplate fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        } else {
            // The base parse yields only the payload here. If the "card" lookup gives null,
            // StandardCard.fromJsonObject returns null and the template holds a null card.
            CardTemplate baseTemplate = fromJsonObject(TemplateType.STANDARD_CARD, object);
            JSONObject cardJsonObject = JSONUtils.getJSONObject(object, "card");
            StandardCard card = StandardCard.fromJsonObject(cardJsonObject);
            return new StandardCardTemplate(card, baseTemplate.getCardPayload());
        }
    }

    @Override
    public int hashCode() {
        // Only the card takes part in hashing and equality. Two templates with equal cards but
        // different payloads hash alike and compare equal.
        int returnValue = 0;
        if(getCard() != null) {
            returnValue += getCard().hashCode();
        }
        return returnValue;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof StandardCardTemplate)) {
            return false;
        }
        StandardCardTemplate that = (StandardCardTemplate) other;
        return EqualsHelper.nullCheckEquals(that.getCard(), getCard());
    }
}
