/*
 * Image reference that names an icon. Equality requires the inherited fallbackIcon to match
 * through super.equals and then the icon string. The hash chains the parent hash with this class's
 * constant and icon.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class IconImageReference extends ImageReference {

    private String icon;

    public String getIcon() {
        return icon;
    }

    @Override
    public int hashCode() {
        return Helper.hash(super.hashCode(), classNameHashCode, icon);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IconImageReference)) {
            return false;
        }
        IconImageReference other = (IconImageReference) o;
        return super.equals(o) && Helper.equals(icon, other.icon);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.IconImageReference");
}
