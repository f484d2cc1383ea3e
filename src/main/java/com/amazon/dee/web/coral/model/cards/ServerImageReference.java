/*
 * Image reference that locates a server image by a content identifier, an identifier type and an
 * image size. It adds these three fields to ImageReference's fallbackIcon for both equality and
 * hashing.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class ServerImageReference extends ImageReference {

    private ImageContentIdentifier contentIdentifier;
    private String identifierType;
    private String imageSize;

    @Override
    public int hashCode() {
        // Hash input runs the parent hash, then this class's constant, then the three fields in
        // the same order equals checks them.
        return Helper.hash(super.hashCode(), classNameHashCode, contentIdentifier, identifierType, imageSize);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServerImageReference)) {
            return false;
        }
        ServerImageReference other = (ServerImageReference) o;
        return super.equals(o) &&
                Helper.equals(contentIdentifier, other.contentIdentifier) &&
                Helper.equals(identifierType, other.identifierType) &&
                Helper.equals(imageSize, other.imageSize);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.ServerImageReference");
}
