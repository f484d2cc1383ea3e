/*
 * Reads only the card type out of a RenderCard payload; the full payload text is passed on
 * unchanged to the base directive.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The RenderCard directive; the card itself stays in the payload.
 */
public class RenderCardDirective extends CardRendererDirective {
    private final String mCardType;

    public RenderCardDirective(String payload, String cardType) {
        super("RenderCard", payload);
        mCardType = cardType;
    }

    /**
     * Payload text that is not a JSON object throws JSONException.
     */
    public static RenderCardDirective fromJson(String payload) throws JSONException {
        return new RenderCardDirective(payload, JSONUtils.getString(new JSONObject(payload), "cardType"));
    }
}
