/*
 * Turns a MediaPlayer.Seek payload into its seek type and target offset, and passes the raw
 * payload text to the base Directive.
 */
package amazon.speech.model.mediaplayer;

import amazon.speech.model.Directive;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seeks the media item that plays; a missing offset is 0.
 */
public class SeekDirective extends Directive {
    /**
     * Kept as the string that came; fromJson checks it against no set of values.
     */
    private final String mSeekType;
    private final long mOffsetInMilliseconds;

    public SeekDirective(String payload, String seekType, long offsetInMilliseconds) {
        super("MediaPlayer", "Seek", payload);
        mSeekType = seekType;
        mOffsetInMilliseconds = offsetInMilliseconds;
    }

    /**
     * Throws JSONException when the payload is not a JSON object.
     */
    public static SeekDirective fromJson(String payload) throws JSONException {
        JSONObject json = new JSONObject(payload);
        return new SeekDirective(payload, JSONUtils.getString(json, "seekType"),
                JSONUtils.getLong(json, "offsetInMilliseconds", 0L));
    }
}
