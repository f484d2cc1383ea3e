/*
 * Pairs a list view with a list template, both parsed from nested objects of one JSON object.
 * fromJsonObject hands "listView" and "listTemplate" to the parsers of those types. Either part
 * may end up null. hashCode and equals combine the two parts, so value equality rests on
 * ListPageView and ListTemplate equality.
 */
package amazon.speech.model.listrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CardData {
    private final ListPageView mListView;
    private final ListTemplate mListTemplate;

    public CardData(ListPageView listView, ListTemplate listTemplate) {
    mListView = listView;
    mListTemplate = listTemplate;
    }

    public ListPageView getListView() {
    return mListView;
    }

    public ListTemplate getListTemplate() {
    return mListTemplate;
    }

    public static CardData fromJsonObject(JSONObject jsonObject) throws JSONException {
    if (jsonObject == null) {
        // A null object gives null, which lets callers pass an absent nested object straight
        // through.
        return null;
    }

    // When a getJSONObject lookup yields null, the matching parser returns null, so that field of
    // the card is null.
    ListPageView listView = ListPageView.fromJsonObject(JSONUtils.getJSONObject(jsonObject, "listView"));
    ListTemplate listTemplate = ListTemplate.fromJsonObject(JSONUtils.getJSONObject(jsonObject, "listTemplate"));

    return new CardData(listView, listTemplate);
    }

    @Override
    public int hashCode() {
    // Example: a view hashing to 7 and a template hashing to 2 give 7*33+2 = 233. With the view
    // null, only the template's 2 remains.
    int result = 0;

    if (null != getListView()) {
        result += getListView().hashCode();
    }

    if (null != getListTemplate()) {
        result = (result * 33) + getListTemplate().hashCode();
    }

    return result;
    }

    @Override
    public boolean equals(Object object) {
    if (!(object instanceof CardData)) {
        return false;
    }

    CardData other = (CardData) object;

    return (EqualsHelper.nullCheckEquals(other.getListView(), getListView()) &&
        EqualsHelper.nullCheckEquals(other.getListTemplate(), getListTemplate()));
    }
}
