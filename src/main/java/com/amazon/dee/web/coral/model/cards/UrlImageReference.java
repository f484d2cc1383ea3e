package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

/**
 * Image reference given directly by a url.
 */
public class UrlImageReference extends ImageReference {

    private String url;

    /**
     * May be null; fallbackIcon on the base class is the only other image source here.
     */
    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // The base hash is included so that references with the same url but different
        // fallbackIcon tend to hash differently.
        return Helper.hash(super.hashCode(), classNameHashCode, url);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UrlImageReference)) {
            return false;
        }
        UrlImageReference other = (UrlImageReference) o;
        return super.equals(o) && Helper.equals(url, other.url);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.UrlImageReference");
}
