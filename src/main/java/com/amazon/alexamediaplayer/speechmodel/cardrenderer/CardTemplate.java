package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTemplate extends Template {
    protected static final String CARD = "card";

    private String mCardPayload;

    public CardTemplate(TemplateType type, String cardPayload) {
        super(type);
        mCardPayload = cardPayload;
    }

    public String getCardPayload() {
        return mCardPayload;
    }

    /**
     * Convert a JSON object to {@link CardTemplate}
     * @param templateType inherited field - the type of template
     * @param cardTemplateObject a JSON object of the {@link CardTemplate}
     * @return a new instance of {@link CardTemplate} of the given JSON object
     * @throws JSONException if the JSON object is not valid or valid the provided JSON object,
     * but one or more fields could not be found.
     */
    public static CardTemplate fromJsonObject(TemplateType templateType, JSONObject cardTemplateObject)
            throws JSONException {
        if(cardTemplateObject == null) {
            return null;
        }

        // If the card object is missing, the result is null even though the template object
        // exists. Callers must handle null in both cases.
        CardTemplate template = null;
        JSONObject cardObject = JSONUtils.getJSONObject(cardTemplateObject, CARD);
        if (cardObject != null) {
            // The card is kept as serialized JSON text, not a parsed object. The template type
            // comes from the caller, not from this JSON.
            template = new CardTemplate(templateType, cardObject.toString());
        }
        return template;
    }
}
