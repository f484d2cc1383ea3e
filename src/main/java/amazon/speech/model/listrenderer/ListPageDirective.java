/*
 * Parses a ListPage directive from JSON text. It reads listToken and totalNumberOfItems directly,
 * then hands the nested "listPage" and "cardData" objects to ListPage and CardData. Those parsers
 * descend further into items, view and template. The raw payload goes to the superclass under the
 * name "ListPage", while hashCode and equals use only the four parsed fields.
 */
package amazon.speech.model.listrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ListPageDirective extends ListRendererDirective {
    private final String mListToken;
    /**
     * fromJson supplies -1 as the fallback when reading this total.
     */
    private final int mTotalNumberOfItems;
    private final ListPage mListPage;
    private final CardData mCardData;

    public ListPageDirective(String payload, String listToken, int totalNumberOfItems,
                         ListPage listPage, CardData cardData) {
    super("ListPage", payload);
    mListToken = listToken;
    mTotalNumberOfItems = totalNumberOfItems;
    mListPage = listPage;
    mCardData = cardData;
    }

    public String getListToken() {
    return mListToken;
    }

    public int getTotalNumberOfItems() {
    return mTotalNumberOfItems;
    }

    public ListPage getListPage() {
    return mListPage;
    }

    public CardData getCardData() {
    return mCardData;
    }

    public static ListPageDirective fromJson(String payload) throws JSONException {
    // A null payload gives null; malformed text throws JSONException from the JSONObject
    // constructor.
    if(payload == null) {
        return null;
    }

    JSONObject jsonObject = new JSONObject(payload);
    String listToken = JSONUtils.getString(jsonObject, "listToken");
    int totalNumberOfItems = JSONUtils.getInt(jsonObject, "totalNumberOfItems", -1);
    // A nested object that is absent or null leads these parsers to return null, so the directive
    // can hold a null page or card.
    ListPage listPage = ListPage.fromJsonObject(JSONUtils.getJSONObject(jsonObject, "listPage"));
    CardData cardData = CardData.fromJsonObject(JSONUtils.getJSONObject(jsonObject, "cardData"));

    return new ListPageDirective(payload, listToken, totalNumberOfItems, listPage, cardData);
    }

    @Override
    public int hashCode() {
    // Example: null token, total 5, null page and null card give 0*33+5 = 5. With the total at -1,
    // the result is -1.
    int result = 0;

    if (null != getListToken()) {
        result += getListToken().hashCode();
    }

    // The total is always mixed in, while each nullable field is skipped when null.
    result = (result * 33) + getTotalNumberOfItems();

    if (null != getListPage()) {
        result = (result * 33) + getListPage().hashCode();
    }

    if (null != getCardData()) {
        result = (result * 33) + getCardData().hashCode();
    }

    return result;
    }

    @Override
    public boolean equals(Object object) {
    if (!(object instanceof ListPageDirective)) {
        return false;
    }

    ListPageDirective other = (ListPageDirective) object;

    // The raw payload is not compared, so two directives parsed from differently formatted text
    // with the same values are equal.
    return (EqualsHelper.nullCheckEquals(other.getListToken(), getListToken()) &&
        (other.getTotalNumberOfItems() == getTotalNumberOfItems()) &&
        EqualsHelper.nullCheckEquals(other.getListPage(), getListPage()) &&
        EqualsHelper.nullCheckEquals(other.getCardData(), getCardData()));
    }
}
