/*
 * Builds a ResetBands equalizer directive from JSON text. Each element of the "bands" array
 * becomes a ResetBand in array order, and the raw text plus that list go to the constructor.
 * Parsing fails outright on null text, a missing array or a non-object element rather than
 * producing a partial directive.
 */
package amazon.speech.model.equalizer;

import amazon.speech.model.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetBandsDirective extends EqualizerControllerDirective {
    private final List<ResetBand> mResetBandsList;

    public ResetBandsDirective(final String json,
                                final List<ResetBand> resetBandsList
    ) {

        super("ResetBands", json);
        // The list must be present, so a message without a "bands" array surfaces as
        // IllegalArgumentException from fromJson.
        if (resetBandsList == null) {
            throw new IllegalArgumentException();
        }

        mResetBandsList = resetBandsList;
    }

    public static ResetBandsDirective fromJson(String json) throws JSONException {
        if (json == null) {
            // Null text is rejected with IllegalStateException, unlike the list parsers, which
            // return null for null input.
            throw new IllegalStateException();
        }
        final JSONObject jsonObj = new JSONObject(json);
        final JSONArray resetBandJsonArray = JSONUtils.getJSONArray(jsonObj,
                "bands"
        );

        List<ResetBand> resetBandsList = null;

        // Only an absent array leaves the list null; an empty array gives an empty list.
        if (resetBandJsonArray != null) {
            resetBandsList = new ArrayList<ResetBand>();

            for (int i = 0; i < resetBandJsonArray.length(); i++) {
                resetBandsList.add(ResetBand.fromJSON(resetBandJsonArray.getJSONObject(i)));
            }
        }

        return new ResetBandsDirective(json, resetBandsList);
    }
}
