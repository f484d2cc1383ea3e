/*
 * Holds one list page item (its ordinal, identifier and raw payload object) read from JSON, with
 * equals comparing all three and hashCode using only the ordinal and identifier.
 */
package amazon.speech.model.listrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a list page: its place in the list, its identifier and its payload, the fields a
 * list item event sends back.
 */
public class ListPageListItem {
    private final int mOrdinal;
    private final String mListItemIdentifier;
    private final JSONObject mListItemPayload;

    public ListPageListItem(int ordinal, String listItemIdentifier, JSONObject listItemPayload) {
        mOrdinal = ordinal;
        mListItemIdentifier = listItemIdentifier;
        mListItemPayload = listItemPayload;
    }

    public int getOrdinal() {
        return mOrdinal;
    }

    public String getListItemIdentifier() {
        return mListItemIdentifier;
    }

    public JSONObject getListItemPayload() {
        return mListItemPayload;
    }

    /**
     * A missing "ordinal" becomes -1, like the other counts of this package.
     */
    public static ListPageListItem fromJsonObject(JSONObject jsonObject) throws JSONException {
        // A null object gives null, not an item.
        if (jsonObject == null) {
            return null;
        }
        return new ListPageListItem(JSONUtils.getInt(jsonObject, "ordinal", -1),
                JSONUtils.getString(jsonObject, "listItemIdentifier"),
                JSONUtils.getJSONObject(jsonObject, "listItemPayload"));
    }

    @Override
    public int hashCode() {
        // Starts from the ordinal and, when the identifier is non-null, takes result * 33 + its
        // hash: ordinal 2 with identifier "a" gives 2 * 33 + 97 = 163. Leaving the payload out
        // keeps the hash consistent with equals, because equal items also share ordinal and
        // identifier.
        int result = getOrdinal();
        if (null != getListItemIdentifier()) {
            result = (result * 33) + getListItemIdentifier().hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object object) {
        // Any other type, null included, is not equal.
        if (!(object instanceof ListPageListItem)) {
            return false;
        }
        ListPageListItem other = (ListPageListItem) object;
        return (other.getOrdinal() == getOrdinal()) &&
            EqualsHelper.nullCheckEquals(other.getListItemIdentifier(), getListItemIdentifier()) &&
            EqualsHelper.jsonObjectEquals(other.getListItemPayload(), getListItemPayload());
    }
}
