package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Card data that contains a StandardCard.</p>
 */
public class StandardCardTemplate extends CardTemplate {
    /**
     * Only the card takes part in equals and hashCode; the payload held by CardTemplate is
     * ignored, so two templates with different payloads compare equal.
     */
    private final StandardCard mCard;
    /**
     * <p>Constructs a StandardCardTemplate.</p>
     *
     * @param card        - The card.
     * @param cardPayload - The card payload.
     */
    public StandardCardTemplate(final StandardCard card, final String cardPayload) {
        // The type is fixed to STANDARD_CARD rather than read from the JSON.
        super(TemplateType.STANDARD_CARD, cardPayload);
        mCard = card;
    }


    /**
     * <p>Retrieves the card.</p>
     *
     * @return The card.
     */
    public StandardCard getCard() {
        return mCard;
    }

    /**
     * <p>Constructs a StandardCardTemplate using a JSONObject.</p>
     *
     * @param jsonObject - The JSONObject that contains all of the fields of the StandardCardTemplate.
     * @return The new StandardCardTemplate, or null if jsonObject is null.
     * @throws JSONException When there is a malformed field in
     *                       the JSONObject.
     */
    public static StandardCardTemplate fromJsonObject(JSONObject jsonObject) throws JSONException {
        if (null == jsonObject) {
            return null;
        }
        // The base parse is used only to pull out the card payload; the card itself is read from
        // the "card" key.
        final CardTemplate cardTemplate = fromJsonObject(TemplateType.STANDARD_CARD, jsonObject);

        // A missing "card" object gives a template whose card is null, not a null template.
        final StandardCard card =
                StandardCard.fromJsonObject(JSONUtils.getJSONObject(jsonObject, "card"));

        return new StandardCardTemplate(card, cardTemplate.getCardPayload());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = 0;
        if (null != getCard()) {
            result += getCard().hashCode();
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof StandardCardTemplate)) {
            return false;
        }
        final StandardCardTemplate otherStandardCardTemplate = (StandardCardTemplate)other;
        return (EqualsHelper.nullCheckEquals(otherStandardCardTemplate.getCard(), getCard()));
    }
}
