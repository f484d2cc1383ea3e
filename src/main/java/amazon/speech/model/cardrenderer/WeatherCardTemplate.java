package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Card data that contains a WeatherCard.</p>
 */
public class WeatherCardTemplate extends CardTemplate {
    /**
     * Only the card takes part in equals and hashCode; the payload held by CardTemplate is not
     * compared, so templates with different payloads can be equal.
     */
    private final WeatherCard mCard;

    /**
     * <p>Constructs a WeatherCardTemplate.</p>
     *
     * @param card        - The WeatherTemplate card.
     * @param cardPayload - The card payload.
     */
    public WeatherCardTemplate(final WeatherCard card, final String cardPayload) {
        // The type is fixed to WEATHER_CARD rather than read from the JSON.
        super(TemplateType.WEATHER_CARD, cardPayload);
        mCard = card;
    }

    /**
     * <p>Retrieves the card.</p>
     *
     * @return The card.
     */
    public WeatherCard getCard() {
        return mCard;
    }

    /**
     * <p>Constructs a WeatherCardTemplate using a JSONObject.</p>
     *
     * @param jsonObject - The JSONObject that contains all of the fields of the WeatherCardTemplate.
     * @return The new WeatherCardTemplate, or null if jsonObject is null.
     * @throws JSONException When there is a malformed field in the JSONObject.
     */
    public static WeatherCardTemplate fromJsonObject(JSONObject jsonObject) throws JSONException {
        if (null == jsonObject) {
            return null;
        }

        // The base parse supplies only the payload; the card comes from the "card" key.
        final CardTemplate cardTemplate = fromJsonObject(TemplateType.WEATHER_CARD, jsonObject);
        // A missing "card" object yields a template holding a null card.
        final WeatherCard card =
                WeatherCard.fromJsonObject(JSONUtils.getJSONObject(jsonObject, "card"));

        return new WeatherCardTemplate(card, cardTemplate.getCardPayload());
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
        if (!(other instanceof WeatherCardTemplate)) {
            return false;
        }
        final WeatherCardTemplate otherWeatherCardTemplate = (WeatherCardTemplate)other;
        return (EqualsHelper.nullCheckEquals(otherWeatherCardTemplate.getCard(), getCard()));
    }
}
