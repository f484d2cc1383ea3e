/*
 * Value holder for a card, whose equality and hash cover thirteen instance fields. hashCode passes
 * a per-class constant plus every field to Helper.hash, and equals compares the same fields
 * pairwise with Helper.equals. Each subclass shown here calls both methods through super first, so
 * these fields also decide the subclass's equality and hash.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.Map;

public class Card {

    private Map<String, String> cardMetricAttributes;
    private long creationTimestamp;
    private CardAction deleteCardAction;
    private CardAction giveFeedbackAction;
    private String hint;
    private String id;
    private String originIntentType;
    private CardAction playbackAudioAction;
    private Prompt prompt;
    private String registeredCustomerId;
    private DeviceId sourceDevice;
    private CardAction thumbsUpDownActivityAction;
    private String token;

    @Override
    public int hashCode() {
        // Every field hashed here must also be compared in equals, or two cards that equals
        // accepts could hash differently. Keep both lists in step when adding a field.
        return Helper.hash(classNameHashCode, cardMetricAttributes, creationTimestamp, deleteCardAction, giveFeedbackAction,
                hint, id, originIntentType, playbackAudioAction, prompt, registeredCustomerId, sourceDevice,
                thumbsUpDownActivityAction, token);
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof, so equals(null) returns false without a separate
        // check.
        if (!(o instanceof Card)) {
            return false;
        }
        Card other = (Card) o;
        // The && chain stops at the first differing field. The primitive creationTimestamp is
        // autoboxed for the call.
        return Helper.equals(cardMetricAttributes, other.cardMetricAttributes) &&
                Helper.equals(creationTimestamp, other.creationTimestamp) &&
                Helper.equals(deleteCardAction, other.deleteCardAction) &&
                Helper.equals(giveFeedbackAction, other.giveFeedbackAction) &&
                Helper.equals(hint, other.hint) &&
                Helper.equals(id, other.id) &&
                Helper.equals(originIntentType, other.originIntentType) &&
                Helper.equals(playbackAudioAction, other.playbackAudioAction) &&
                Helper.equals(prompt, other.prompt) &&
                Helper.equals(registeredCustomerId, other.registeredCustomerId) &&
                Helper.equals(sourceDevice, other.sourceDevice) &&
                Helper.equals(thumbsUpDownActivityAction, other.thumbsUpDownActivityAction) &&
                Helper.equals(token, other.token);
    }

    /**
     * This is computed once at class initialization and passed as the first hash input, so the
     * class name is part of every Card hash.
     */
    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.Card");
}
