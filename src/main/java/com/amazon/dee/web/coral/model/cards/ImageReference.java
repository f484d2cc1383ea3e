/*
 * Base image reference carrying a fallbackIcon. The URL, icon and server subclasses add their own
 * fields and reach this class's equals and hashCode through super.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class ImageReference {

    private String fallbackIcon;

    @Override
    public int hashCode() {
        return Helper.hash(classNameHashCode, fallbackIcon);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageReference)) {
            return false;
        }
        ImageReference other = (ImageReference) o;
        return Helper.equals(fallbackIcon, other.fallbackIcon);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.ImageReference");
}
