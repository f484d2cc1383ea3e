package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A template that carries a card, kept as its JSON text.
 */
public class CardTemplate extends Template {
    private final String mCardPayload;

    public CardTemplate(TemplateType type, String cardPayload) {
        super(type);
        mCardPayload = cardPayload;
    }

    public String getCardPayload() {
        return mCardPayload;
    }

    /**
     * Null for a null object, and also when the template has no "card" object.
     */
    public static CardTemplate fromJsonObject(TemplateType templateType, JSONObject jsonObject)
            throws JSONException {
        JSONObject card = jsonObject == null ? null : JSONUtils.getJSONObject(jsonObject, "card");
        // The card is kept as a String, so later changes to the parsed JSONObject do not reach
        // this template.
        return card == null ? null : new CardTemplate(templateType, card.toString());
    }
}
