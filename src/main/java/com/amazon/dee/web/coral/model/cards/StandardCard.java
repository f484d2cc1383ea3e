/*
 * Card with a title, a subtitle, descriptive text, an image with its caption and action, and lists
 * of primary, secondary and n-best actions. Equality and hashing run Card's checks through super,
 * then cover the eleven fields declared here.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

public class StandardCard extends Card {

    private List<String> descriptiveText;
    /**
     * Typed as the base CardAction, so it can hold any action subclass, for example a
     * NavigateAction or OpenUrlAction.
     */
    private CardAction imageAction;
    private String imageCaption;
    private ImageReference imageReference;
    /**
     * isImageUrlUntrusted and wrapTitle are primitive booleans that default to false and are
     * autoboxed when passed to Helper.hash and Helper.equals.
     */
    private boolean isImageUrlUntrusted;
    /**
     * The three action lists are typed List<CardAction>, so one list can mix action subclasses.
     */
    private List<CardAction> nBestOptions;
    private List<CardAction> primaryActions;
    private List<CardAction> secondaryActions;
    private String subtitle;
    private String title;
    private boolean wrapTitle;

    public ImageReference getImageReference() {
        return imageReference;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // super.hashCode() already covers all of Card's fields and its class constant, so this
        // call adds only StandardCard's own constant and fields.
        return Helper.hash(super.hashCode(), classNameHashCode, descriptiveText, imageAction, imageCaption, imageReference,
                isImageUrlUntrusted, nBestOptions, primaryActions, secondaryActions, subtitle, title, wrapTitle);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StandardCard)) {
            return false;
        }
        StandardCard other = (StandardCard) o;
        return super.equals(o) &&
                Helper.equals(descriptiveText, other.descriptiveText) &&
                Helper.equals(imageAction, other.imageAction) &&
                Helper.equals(imageCaption, other.imageCaption) &&
                Helper.equals(imageReference, other.imageReference) &&
                Helper.equals(isImageUrlUntrusted, other.isImageUrlUntrusted) &&
                Helper.equals(nBestOptions, other.nBestOptions) &&
                Helper.equals(primaryActions, other.primaryActions) &&
                Helper.equals(secondaryActions, other.secondaryActions) &&
                Helper.equals(subtitle, other.subtitle) &&
                Helper.equals(title, other.title) &&
                Helper.equals(wrapTitle, other.wrapTitle);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.StandardCard");
}
