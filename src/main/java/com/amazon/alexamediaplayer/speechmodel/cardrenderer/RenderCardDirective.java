/*
 * Builds a RenderCard directive from a raw JSON payload. The whole payload goes to the base class,
 * and only the cardType string is pulled out and kept here.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the RenderCard directive
 */
public class RenderCardDirective extends CardRendererDirective {
    public static final String NAME = "RenderCard";
    private String mCardType;

    private static final String CARD_TYPE = "cardType";

    public RenderCardDirective(String payload, String cardType) {
        super(NAME, payload);
        mCardType = cardType;
    }

    public String getCardType() {
        return mCardType;
    }

    /**
     * Parses the payload once, only to read cardType; malformed JSON throws JSONException. The
     * original string, not the parsed object, is passed on to the constructor.
     */
    public static RenderCardDirective fromJson(String payload) throws JSONException {
        JSONObject object = new JSONObject(payload);
        String cardType = JSONUtils.getString(object, CARD_TYPE);
        return new RenderCardDirective(payload, cardType);
    }
}
