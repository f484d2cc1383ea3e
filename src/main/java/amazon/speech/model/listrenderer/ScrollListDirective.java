/*
 * Parses a ScrollList directive from JSON text, extracting only scrollDirection. The raw payload
 * goes to the superclass under the name "ScrollList". Hash and equality depend on the direction
 * alone.
 */
package amazon.speech.model.listrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrollListDirective extends ListRendererDirective {
    private final String mScrollDirection;

    public ScrollListDirective(String payload, String scrollDirection) {
    super("ScrollList", payload);
    mScrollDirection = scrollDirection;
    }

    public String getScrollDirection() {
    return mScrollDirection;
    }

    public static ScrollListDirective fromJson(String payload) throws JSONException {
    // A null payload gives null; malformed text throws JSONException.
    if(payload == null) {
        return null;
    }

    JSONObject jsonObject = new JSONObject(payload);
    String scrollDirection = JSONUtils.getString(jsonObject, "scrollDirection");

    return new ScrollListDirective(payload, scrollDirection);
    }

    @Override
    public int hashCode() {
    int result = 0;

    if (null != getScrollDirection()) {
        // The hash is simply the direction string's hash, or 0 when the direction is null.
        result += getScrollDirection().hashCode();
    }

    return result;
    }

    @Override
    public boolean equals(Object object) {
    if (!(object instanceof ScrollListDirective)) {
        return false;
    }

    ScrollListDirective other = (ScrollListDirective) object;

    // Two directives with the same direction are equal even when the rest of their payloads
    // differ.
    return (EqualsHelper.nullCheckEquals(other.getScrollDirection(), getScrollDirection()));
    }
}
