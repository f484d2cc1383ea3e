package amazon.speech.model.listrenderer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders a list: its token, its size, its first page and the card it is drawn on, read like the
 * pages that ListPage directives bring later.
 */
public class RenderListDirective extends ListRendererDirective {
    private final String mListToken;
    private final int mTotalNumberOfItems;
    private final ListPage mListPage;
    private final CardData mCardData;

    public RenderListDirective(String payload, String listToken, int totalNumberOfItems,
                               ListPage listPage, CardData cardData) {
        super("RenderList", payload);
        mListToken = listToken;
        mTotalNumberOfItems = totalNumberOfItems;
        mListPage = listPage;
        mCardData = cardData;
    }

    public static RenderListDirective fromJson(String payload) throws JSONException {
        // Throws JSONException for a payload that is not a JSON object, before any field is read.
        JSONObject jsonObject = new JSONObject(payload);
        // A missing totalNumberOfItems becomes -1, so a real count of 0 stays distinct from an
        // absent one.
        return new RenderListDirective(payload, JSONUtils.getString(jsonObject, "listToken"),
                JSONUtils.getInt(jsonObject, "totalNumberOfItems", -1),
                ListPage.fromJsonObject(JSONUtils.getJSONObject(jsonObject, "listPage")),
                CardData.fromJsonObject(JSONUtils.getJSONObject(jsonObject, "cardData")));
    }
}
