package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents weather card templates. It provides a way to tell the client to render a weather card view.
 */
public class WeatherCardTemplate extends CardTemplate {
    private final WeatherCard mCard;

    /**
     * @param card {@link WeatherCard} object representing the card to be presented by the client.
     * @deprecated replaced by
     *             {@link WeatherCardTemplate#WeatherCardTemplate(WeatherCard, String)}
     */
    @Deprecated
    public WeatherCardTemplate(final WeatherCard card) {
        this(card, null);
    }

    /**
     * @param card {@link WeatherCard} object representing the card to be presented by the client.
     * @param cardPayload a {@link String} card payload.
     */
    public WeatherCardTemplate(final WeatherCard card, final String cardPayload) {
        super(TemplateType.WEATHER_CARD, cardPayload);
        mCard = card;
    }

    /**
     * Returns the {@link WeatherCard} object that represents the card to be presented to the customer on a device.
     *
     * @return {@link WeatherCard} object representing the card to be presented to the customer on a device.
     */
    public WeatherCard getCard() {
        return mCard;
    }

    /**
     * Creates a WeatherCardTemplate from given JSONObject.
     *
     * @param jsonObject A JSONObject describing a weather card object.
     * @return {@link WeatherCardTemplate} object corresponding to jsonObject.
     * @throws JSONException
     */
    public static WeatherCardTemplate fromJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        // The base template is parsed only to recover the card payload; the card itself comes from
        // the nested "card" object and is null when that key is absent.
        CardTemplate template = CardTemplate.fromJsonObject(TemplateType.WEATHER_CARD, jsonObject);
        WeatherCard card = WeatherCard.fromJsonObject(JSONUtils.getJSONObject(jsonObject, "card"));
        return new WeatherCardTemplate(card, template.getCardPayload());
    }

    @Override
    public int hashCode() {
        // Only the card takes part in hashing and equality, so templates with different card
        // payloads compare equal when their cards match.
        int result = 0;
        if (getCard() != null) {
            result = result + getCard().hashCode();
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WeatherCardTemplate)) {
            return false;
        }

        WeatherCardTemplate weatherCardTemplate = (WeatherCardTemplate) obj;
        return EqualsHelper.nullCheckEquals(weatherCardTemplate.getCard(), this.getCard());
    }
}
