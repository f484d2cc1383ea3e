/*
 * Action carrying a url in addition to the base action text. Equality and hash include the
 * inherited fields through super and then url.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class OpenUrlAction extends CardAction {

    private String url;

    @Override
    public int hashCode() {
        return Helper.hash(super.hashCode(), classNameHashCode, url);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OpenUrlAction)) {
            return false;
        }
        OpenUrlAction other = (OpenUrlAction) o;
        return super.equals(o) && Helper.equals(url, other.url);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.OpenUrlAction");
}
