/*
 * Identifier with no fields: any two instances are equal, and each hashes from only the class-name
 * constant, so all instances share one hash code.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class ImageContentIdentifier {

    @Override
    public int hashCode() {
        return Helper.hash(classNameHashCode);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageContentIdentifier)) {
            return false;
        }

        return true;
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.ImageContentIdentifier");
}
