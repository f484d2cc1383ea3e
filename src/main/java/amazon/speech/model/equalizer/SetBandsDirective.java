/*
 * Creates a SetBands equalizer directive from JSON text. Each "bands" element is converted through
 * SetBand.fromJSON in array order. The constructor demands both the raw text and the parsed list,
 * so incomplete input fails instead of yielding a directive.
 */
package amazon.speech.model.equalizer;

import amazon.speech.model.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetBandsDirective extends EqualizerControllerDirective {
    private final List<SetBand> mBandsList;

    public SetBandsDirective(final String json,
                          final List<SetBand> bandsList
    ) {
        super("SetBands", json);

        // This check runs only after the superclass constructor has already received the text,
        // since the super call must come first.
        if (json == null || bandsList == null) {
            throw new IllegalArgumentException();
        }

        mBandsList = bandsList;
    }

    public static SetBandsDirective fromJson(String json) throws JSONException {
        if (json == null) {
            // Null text throws IllegalStateException here, before the constructor's own null check
            // is reached.
            throw new IllegalStateException();
        }
        JSONObject jsonObj = new JSONObject(json);
        JSONArray bandsJsonArray = JSONUtils.getJSONArray(jsonObj,
                "bands");

        List<SetBand> bandsList = null;

        if (bandsJsonArray != null) {
            bandsList = new ArrayList<SetBand>();

            // A non-object element makes getJSONObject throw JSONException, aborting the whole
            // parse.
            for (int i = 0; i < bandsJsonArray.length(); i++) {
                bandsList.add(SetBand.fromJSON(bandsJsonArray.getJSONObject(i)));
            }
        }

        return new SetBandsDirective(json, bandsList);
    }
}
