/*
 * Describes a MUSIC_ALARM card template whose only content is an optional background image URL,
 * passed in directly or parsed from JSON. Equality and hashing both depend on that URL alone.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Music alarm card template.
 */
public class MusicAlarmTemplate extends Template {

    private final String mBackgroundImageUrl;

    public MusicAlarmTemplate(String backgroundImageUrl) {
        // Passing MUSIC_ALARM to the Template base sets which template kind this instance reports.
        super(TemplateType.MUSIC_ALARM);
        mBackgroundImageUrl = backgroundImageUrl;
    }

    public String getBackgroundImageUrl() {
        return mBackgroundImageUrl;
    }

    /**
     * Parses a JSONObject into a MusicAlarmTemplate object
     *
     * @param jsonObject JSON object representing a MusicAlarmTemplate object
     * @return {@code MusicAlarmTemplate}
     * @throws JSONException
     */
    public static MusicAlarmTemplate fromJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        // Presence and non-null are both checked before getString, so an absent key or a JSON null
        // gives a null URL rather than a JSONException.
        final String backgroundImageUrl = jsonObject.has("backgroundImageUrl") &&
                !jsonObject.isNull("backgroundImageUrl") ? jsonObject.getString("backgroundImageUrl") : null;
        return new MusicAlarmTemplate(backgroundImageUrl);
    }

    @Override
    public int hashCode() {
        // A null URL leaves the hash at 0; otherwise the hash is the URL's own string hash.
        int code = 0;
        if (getBackgroundImageUrl() != null) {
            code += getBackgroundImageUrl().hashCode();
        }
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MusicAlarmTemplate)) {
            return false;
        }
        MusicAlarmTemplate other = (MusicAlarmTemplate) obj;

        boolean valuesEqual = true;
        valuesEqual = valuesEqual && EqualsHelper.nullCheckEquals(other.getBackgroundImageUrl(), getBackgroundImageUrl());
        return valuesEqual;
    }
}
