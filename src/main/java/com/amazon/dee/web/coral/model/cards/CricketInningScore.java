/*
 * Period score that adds away and home cricket scores to the SportsPeriodScore fields.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class CricketInningScore extends SportsPeriodScore {

    private CricketScore awayCricketScore;
    private CricketScore homeCricketScore;

    @Override
    public int hashCode() {
        // super.hashCode() comes first, so the inherited away, home and title values and the
        // parent's class constant are folded in before this class's constant and the two cricket
        // scores.
        return Helper.hash(super.hashCode(), classNameHashCode, awayCricketScore, homeCricketScore);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CricketInningScore)) {
            return false;
        }
        CricketInningScore other = (CricketInningScore) o;
        // This is reached only when o is a CricketInningScore, so the cast above is valid.
        // super.equals checks the inherited fields before the two nested CricketScore comparisons.
        return super.equals(o)
                && Helper.equals(awayCricketScore, other.awayCricketScore)
                && Helper.equals(homeCricketScore, other.homeCricketScore);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.CricketInningScore");
}
