/*
 * Reads a MediaPlayer AppendSequence payload into a sequence token, the media items as an
 * untouched JSONArray, and the previous and next page tokens.
 */
package amazon.speech.model.mediaplayer;

import amazon.speech.model.Directive;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the media items of another page of a stored sequence; the items stay JSON.
 */
public class AppendSequenceDirective extends Directive {
    private final String mSequenceToken;
    private final JSONArray mMediaItems;
    private final String mPrevPageToken;
    private final String mNextPageToken;

    public AppendSequenceDirective(String payload, String sequenceToken, JSONArray mediaItems,
                                   String prevPageToken, String nextPageToken) {
        // The class extends Directive directly, so the namespace and name are written out here
        // rather than by a namespace base class.
        super("MediaPlayer", "AppendSequence", payload);
        mSequenceToken = sequenceToken;
        mMediaItems = mediaItems;
        mPrevPageToken = prevPageToken;
        mNextPageToken = nextPageToken;
    }

    public static AppendSequenceDirective fromJson(String payload) throws JSONException {
        // Text that is not a JSON object throws JSONException before any field is read.
        JSONObject json = new JSONObject(payload);
        return new AppendSequenceDirective(payload, JSONUtils.getString(json, "sequenceToken"),
                JSONUtils.getJSONArray(json, "mediaItems"), JSONUtils.getString(json, "prevPageToken"),
                JSONUtils.getString(json, "nextPageToken"));
    }
}
