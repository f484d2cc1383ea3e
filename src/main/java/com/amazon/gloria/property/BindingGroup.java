/*
 * Collapses a set of properties into one flag that is true when any of them is bound, then reports
 * readiness from whether data is present.
 */
package com.amazon.gloria.property;

import org.json.JSONObject;

public class BindingGroup {
    private boolean mIsDynamic;

    public static BindingGroup create(Property ...properties) {
        boolean isDynamic = false;
        boolean hasProperty = false;

        for (Property property : properties) {
            if (property == null) {
                continue;
            }

            isDynamic |= property.isBound();
            hasProperty = true;
        }

        // Null entries are skipped; when every entry is null or none are given, no group is made.
        return hasProperty ? new BindingGroup(isDynamic) : null;
    }

    private BindingGroup(boolean isDynamic) {
        mIsDynamic = isDynamic;
    }

    public boolean ready(JSONObject data) {
        // Ready when a dynamic group has data or a static group has none, so a static group given
        // data returns false.
        return mIsDynamic == (data != null);
    }
}
