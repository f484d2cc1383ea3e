/*
 * Score for one named period of a game, with away and home values held as strings plus a title.
 * CricketInningScore extends it and includes these three fields through super.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class SportsPeriodScore {

    private String awayValue;
    private String homeValue;
    private String title;

    @Override
    public int hashCode() {
        return Helper.hash(classNameHashCode, awayValue, homeValue, title);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SportsPeriodScore)) {
            return false;
        }
        SportsPeriodScore other = (SportsPeriodScore) o;
        return Helper.equals(awayValue, other.awayValue) &&
                Helper.equals(homeValue, other.homeValue) &&
                Helper.equals(title, other.title);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.SportsPeriodScore");
}
