/*
 * Turns JSON text into an AdjustBands equalizer directive. fromJson reads the "bands" array and
 * converts each element with AdjustBand.fromJSON, keeping array order. It then hands the raw text
 * and the resulting list to the constructor, which rejects a null list.
 */
package amazon.speech.model.equalizer;

import amazon.speech.model.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjustBandsDirective extends EqualizerControllerDirective {

    private final List<AdjustBand> mAdjustBandsList;

    public AdjustBandsDirective (final String json,
                          final List<AdjustBand> adjustBandsList) {
        super("AdjustBands", json);
        // Because a null list is refused, fromJson ends in IllegalArgumentException whenever the
        // "bands" lookup yields null.
        if (adjustBandsList == null) {
            throw new IllegalArgumentException();
        }

        mAdjustBandsList = adjustBandsList;
    }

    public static AdjustBandsDirective fromJson(String json) throws JSONException {
        if (json == null) {
            // A null input fails with IllegalStateException before any parsing happens.
            throw new IllegalStateException();
        }
        JSONObject jsonObj = new JSONObject(json);
        JSONArray bandsJsonArray = JSONUtils.getJSONArray(jsonObj,
                "bands");

        List<AdjustBand> adjustBandsList = null;

        // An empty "bands" array still produces a non-null, empty list, which passes the
        // constructor check.
        if (bandsJsonArray != null) {
            adjustBandsList = new ArrayList<AdjustBand>();

            for (int i = 0; i < bandsJsonArray.length(); i++) {
                // getJSONObject throws JSONException if an element of the array is not a JSON
                // object.
                adjustBandsList.add(AdjustBand.fromJSON(bandsJsonArray.getJSONObject(i)));
            }
        }

        return new AdjustBandsDirective(json, adjustBandsList);
    }
}
