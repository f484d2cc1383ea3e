/*
 * Base action value with three text fields. hashCode and equals both cover mainText, subText and
 * subTextRoute, and each action subclass shown adds its own fields on top by calling these methods
 * through super.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class CardAction {

    private String mainText;
    private String subText;
    private String subTextRoute;

    @Override
    public int hashCode() {
        return Helper.hash(classNameHashCode, mainText, subText, subTextRoute);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CardAction)) {
            return false;
        }
        CardAction other = (CardAction) o;
        return Helper.equals(mainText, other.mainText) &&
                Helper.equals(subText, other.subText) &&
                Helper.equals(subTextRoute, other.subTextRoute);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.CardAction");
}
