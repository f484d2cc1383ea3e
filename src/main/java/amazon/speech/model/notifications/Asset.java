/*
 * Holds one audio asset, an id and a URL, read from a JSON object;
 * SetNotificationDirective.fromJson builds one per element of its "assets" array.
 */
package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Asset {
    private final String mAssetId;

    private final String mUrl;

    public Asset(String assetId, String url) {
        mAssetId = assetId;
        mUrl = url;
    }

    /**
     * Parse a JSON object.
     * @param obj The JSON Object to parse from
     * @return the parsed instance
     */
    public static Asset fromJSON(JSONObject obj) throws JSONException {
        // Unlike Person and Space, obj gets no null check here, so callers must pass a real
        // object.
        String assetId = JSONUtils.getString(obj, "assetId");
        String url = JSONUtils.getString(obj, "url");

        return new Asset(assetId, url);
    }



    @Override
    public String toString() {
        return "Asset {"
                + "mAssetId='" + mAssetId + '\''
                + ", mUrl='" + mUrl + '\''
                + '}';
    }

}
