/*
 * Value type for one side's cricket score, with equality and hashing over all five fields.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class CricketScore {

    private boolean declared;
    /**
     * overs, runs and wickets are boxed Integer and may hold null. declared is a primitive and is
     * autoboxed when passed to Helper.
     */
    private Integer overs;
    private String oversString;
    private Integer runs;
    private Integer wickets;

    @Override
    public int hashCode() {
        return Helper.hash(classNameHashCode, declared, overs, oversString, runs, wickets);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CricketScore)) {
            return false;
        }
        CricketScore other = (CricketScore) o;
        // Comparison follows field declaration order and stops at the first mismatch.
        return Helper.equals(declared, other.declared) &&
                Helper.equals(overs, other.overs) &&
                Helper.equals(oversString, other.oversString) &&
                Helper.equals(runs, other.runs) &&
                Helper.equals(wickets, other.wickets);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.CricketScore");
}
