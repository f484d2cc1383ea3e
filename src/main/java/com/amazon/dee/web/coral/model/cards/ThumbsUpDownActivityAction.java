package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

/**
 * Feedback action tied to an activityId, together with the inherited text fields.
 */
public class ThumbsUpDownActivityAction extends CardAction {

    private String activityId;

    @Override
    public int hashCode() {
        return Helper.hash(super.hashCode(), classNameHashCode, activityId);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ThumbsUpDownActivityAction)) {
            return false;
        }
        ThumbsUpDownActivityAction other = (ThumbsUpDownActivityAction) o;
        // activityId alone does not decide equality; the inherited text must match too.
        return super.equals(o) && Helper.equals(activityId, other.activityId);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.ThumbsUpDownActivityAction");
}
