/*
 * Card action that extends the base action's equality and hash with a cardId field. It checks the
 * inherited text fields through super before cardId.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class DeleteCardAction extends CardAction {

    private String cardId;

    @Override
    public int hashCode() {
        return Helper.hash(super.hashCode(), classNameHashCode, cardId);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeleteCardAction)) {
            return false;
        }
        DeleteCardAction other = (DeleteCardAction) o;
        return super.equals(o) && Helper.equals(cardId, other.cardId);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.DeleteCardAction");
}
