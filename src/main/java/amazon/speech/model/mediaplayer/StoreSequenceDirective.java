/*
 * Turns a MediaPlayer.StoreSequence payload into its sequence token, media items, page token and
 * normalization level, and passes the raw payload text to the base Directive.
 */
package amazon.speech.model.mediaplayer;

import amazon.speech.model.Directive;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives a sequence of media items to play, from its first page on; the items stay JSON.
 */
public class StoreSequenceDirective extends Directive {
    private final String mSequenceToken;
    /**
     * The parsed array itself; fromJson reads no field inside its items.
     */
    private final JSONArray mMediaItems;
    private final String mPageToken;
    /**
     * Kept as the raw string; no level value is checked here.
     */
    private final String mNormalizationLevel;

    public StoreSequenceDirective(String payload, String sequenceToken, JSONArray mediaItems, String pageToken,
                                  String normalizationLevel) {
        super("MediaPlayer", "StoreSequence", payload);
        mSequenceToken = sequenceToken;
        mMediaItems = mediaItems;
        mPageToken = pageToken;
        mNormalizationLevel = normalizationLevel;
    }

    public static StoreSequenceDirective fromJson(String payload) throws JSONException {
        // Throws JSONException when the payload is not a JSON object; the four fields are then
        // read independently of one another.
        JSONObject json = new JSONObject(payload);
        return new StoreSequenceDirective(payload, JSONUtils.getString(json, "sequenceToken"),
                JSONUtils.getJSONArray(json, "mediaItems"), JSONUtils.getString(json, "pageToken"),
                JSONUtils.getString(json, "normalizationLevel"));
    }
}
