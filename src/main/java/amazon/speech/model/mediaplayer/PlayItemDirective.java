/*
 * Turns a MediaPlayer.PlayItem payload into the sequence token, media item token and start offset
 * it names, and passes the raw payload text to the base Directive with the namespace and name.
 */
package amazon.speech.model.mediaplayer;

import amazon.speech.model.Directive;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays an item of the stored sequence from an offset; a missing offset is 0.
 */
public class PlayItemDirective extends Directive {
    private final String mSequenceToken;
    private final String mMediaItemToken;
    private final long mOffsetInMilliseconds;

    public PlayItemDirective(String payload, String sequenceToken, String mediaItemToken, long offsetInMilliseconds) {
        super("MediaPlayer", "PlayItem", payload);
        mSequenceToken = sequenceToken;
        mMediaItemToken = mediaItemToken;
        mOffsetInMilliseconds = offsetInMilliseconds;
    }

    public static PlayItemDirective fromJson(String payload) throws JSONException {
        // The JSONObject constructor throws JSONException for text that is not a JSON object, so
        // nothing is built from a malformed payload.
        JSONObject json = new JSONObject(payload);
        return new PlayItemDirective(payload, JSONUtils.getString(json, "sequenceToken"),
                JSONUtils.getString(json, "mediaItemToken"), JSONUtils.getLong(json, "offsetInMilliseconds", 0L));
    }
}
