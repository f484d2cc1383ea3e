/*
 * Represents one page of a list: an item count, a next-page token and the items themselves, parsed
 * from a JSON object. Each element of "listItems" becomes a ListPageListItem in array order.
 * hashCode and equals cover all three fields, and the items are compared through the List's own
 * hashCode and equals.
 */
package amazon.speech.model.listrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPage {
    /**
     * fromJsonObject passes -1 as the fallback for this count.
     */
    private final int mNumberOfItems;
    private final String mNextPageToken;
    private final List<ListPageListItem> mListItems;

    public ListPage(int numberOfItems, String nextPageToken, List<ListPageListItem> listItems) {
    mNumberOfItems = numberOfItems;
    mNextPageToken = nextPageToken;
    mListItems = listItems;
    }

    public int getNumberOfItems() {
    return mNumberOfItems;
    }

    public String getNextPageToken() {
    return mNextPageToken;
    }

    public List<ListPageListItem> getListItems() {
    return mListItems;
    }

    public static ListPage fromJsonObject(JSONObject jsonObject) throws JSONException {
    if (jsonObject == null) {
        return null;
    }

    int numberOfItems = JSONUtils.getInt(jsonObject, "numberOfItems", -1);
    String nextPageToken = JSONUtils.getString(jsonObject, "nextPageToken");
    // fromJsonObject always creates this list, so a parsed page holds a non-null list even without
    // a "listItems" array. The LinkedList keeps the array order.
    List<ListPageListItem> listItems = new LinkedList<>();

    JSONArray listItemsArray = JSONUtils.getJSONArray(jsonObject, "listItems");

    if (listItemsArray != null) {
        for (int i = 0; i < listItemsArray.length(); i++) {
            // Each element must be a JSON object, or getJSONObject throws JSONException.
            listItems.add(ListPageListItem.fromJsonObject(listItemsArray.getJSONObject(i)));
        }
    }

    return new ListPage(numberOfItems, nextPageToken, listItems);
    }

    @Override
    public int hashCode() {
    // Example: count 3, null token and an empty list (whose List hash is 1) give 3*33+1 = 100. The
    // null token step is skipped.
    int result = getNumberOfItems();

    if (null != getNextPageToken()) {
        result = (result * 33) + getNextPageToken().hashCode();
    }

    if (null != getListItems()) {
        result = (result * 33) + getListItems().hashCode();
    }

    return result;
    }

    @Override
    public boolean equals(Object object) {
    if (!(object instanceof ListPage)) {
        return false;
    }

    ListPage other = (ListPage) object;

    // The casts make the call bind to the Object overload of nullCheckEquals rather than a
    // list-specific one.
    return ((other.getNumberOfItems() == getNumberOfItems()) &&
        EqualsHelper.nullCheckEquals(other.getNextPageToken(), getNextPageToken()) &&
        EqualsHelper.nullCheckEquals((Object) other.getListItems(), (Object) getListItems()));
    }
}
