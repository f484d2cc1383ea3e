/*
 * Action with an audio url, shaped like OpenUrlAction. Each class checks instanceof against
 * itself, so an OpenUrlAction and a PlayAudioAction with the same values are not equal from either
 * side.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class PlayAudioAction extends CardAction {

    private String url;

    @Override
    public int hashCode() {
        return Helper.hash(super.hashCode(), classNameHashCode, url);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlayAudioAction)) {
            return false;
        }
        PlayAudioAction other = (PlayAudioAction) o;
        return super.equals(o) && Helper.equals(url, other.url);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.PlayAudioAction");
}
