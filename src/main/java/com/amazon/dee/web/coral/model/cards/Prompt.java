/*
 * Prompt value holding ssml text and a ttsUrl. Both fields decide equality and, together with the
 * class-name constant, the hash.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class Prompt {

    private String ssml;
    private String ttsUrl;

    @Override
    public int hashCode() {
        return Helper.hash(classNameHashCode, ssml, ttsUrl);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Prompt)) {
            return false;
        }
        Prompt other = (Prompt) o;
        return Helper.equals(ssml, other.ssml) && Helper.equals(ttsUrl, other.ttsUrl);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.Prompt");
}
