/*
 * Reads and writes a cluster description as JSON. A non-empty clusterId alone decides whether
 * parse returns an object, and toJson writes playerVersion back under the clusterPlayerVersion
 * key.
 */
package amazon.speech.model;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ClusterInfo {
    public String clusterId; // required
    public String clusterType;
    public String clusterRole;
    public int playerVersion; // clusterPlayerVersion

    public static ClusterInfo parse(JSONObject json) {
        try {
            final String clusterId = JSONUtils.getString(json, "clusterId");
            // TextUtils.isEmpty is true for both null and "", so a record without a clusterId
            // gives null rather than a partial object.
            if(!TextUtils.isEmpty(clusterId)) {
                ClusterInfo info = new ClusterInfo();
                info.clusterId = clusterId;
                info.clusterType = JSONUtils.getString(json, "clusterType");
                info.clusterRole = JSONUtils.getString(json, "clusterRole");
                info.playerVersion = JSONUtils.getInt(json, "clusterPlayerVersion", 0);
                return info;
            }
        } catch (JSONException e) {
        }

        // Reached when clusterId is empty or reading threw a JSONException.
        return null;
    }

    public JSONObject toJson() {
        try {
            // Android's JSONObject.put removes a key whose value is null, so an unset type or role
            // is left out.
            return new JSONObject()
                    .put("clusterId", clusterId)
                    .put("clusterType", clusterType)
                    .put("clusterRole", clusterRole)
                    .put("clusterPlayerVersion", playerVersion)
                    ;
        } catch (JSONException e) {
        }

        return null;
    }
}
