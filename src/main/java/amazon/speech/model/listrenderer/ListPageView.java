/*
 * Holds the elements of a "listItems" array as raw JSONObjects, without converting them to a typed
 * item class. fromJsonObject copies them in array order. hashCode and equals both work from each
 * element's serialized text, so the two stay consistent.
 */
package amazon.speech.model.listrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPageView {
    private final List<JSONObject> mListItems;

    public ListPageView(List<JSONObject> listItems) {
    mListItems = listItems;
    }

    public List<JSONObject> getListItems() {
    return mListItems;
    }

    public static ListPageView fromJsonObject(JSONObject jsonObject) throws JSONException {
    if (jsonObject == null) {
        return null;
    }

    // The list is always created, so an absent "listItems" array gives an empty view, not a null
    // list.
    List<JSONObject> listItems = new LinkedList<>();
    JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "listItems");

    if (jsonArray != null) {
        for (int i = 0; i < jsonArray.length(); i++) {
            // Elements are stored as-is; a non-object element makes getJSONObject throw
            // JSONException.
            listItems.add(jsonArray.getJSONObject(i));
        }
    }

    return new ListPageView(listItems);
    }

    @Override
    public int hashCode() {
    int result = 0;

    if (null != getListItems()) {
        // The list hash depends on each JSONObject's serialized content.
        for (JSONObject item : getListItems()) {
            // Example: two items whose text hashes are a and b give 31*(31*0+a)+b = 31a+b. A null
            // element contributes 0 at its position.
            result = 31 * result + (item == null ? 0 : item.toString().hashCode());
        }
    }

    return result;
    }

    @Override
    public boolean equals(Object object) {
    if (!(object instanceof ListPageView)) {
        return false;
    }

    ListPageView other = (ListPageView) object;

    // Compares the lists with the List<JSONObject> overload of nullCheckEquals, which matches them
    // by their serialized text, as hashCode does.
    return (EqualsHelper.nullCheckEquals(other.getListItems(), getListItems()));
    }
}
