/*
 * Turns a JSON card payload into a Card model of the requested class with Jackson. Every instance
 * shares one ObjectMapper, built on first use under a class lock. That mapper ignores unknown JSON
 * fields and attaches mix-in annotations to three model types, so their abstract references
 * resolve to concrete subclasses through a type-name property. Errors from Jackson, including an
 * unmatched type name, reach the caller as an IOException from deserialize.
 */
package com.amazon.libretto.templates;

import com.amazon.dee.web.coral.model.cards.Card;
import com.amazon.dee.web.coral.model.cards.CardAction;
import com.amazon.dee.web.coral.model.cards.CricketInningScore;
import com.amazon.dee.web.coral.model.cards.DeleteCardAction;
import com.amazon.dee.web.coral.model.cards.IconImageReference;
import com.amazon.dee.web.coral.model.cards.ImageReference;
import com.amazon.dee.web.coral.model.cards.NavigateAction;
import com.amazon.dee.web.coral.model.cards.OpenUrlAction;
import com.amazon.dee.web.coral.model.cards.PlayAudioAction;
import com.amazon.dee.web.coral.model.cards.ServerImageReference;
import com.amazon.dee.web.coral.model.cards.SportsPeriodScore;
import com.amazon.dee.web.coral.model.cards.ThumbsUpDownActivityAction;
import com.amazon.dee.web.coral.model.cards.UrlImageReference;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Deserializes the template in AVS to Coral Card models.
 */
public class CardDeserializer {
    private ObjectMapper mObjectMapper;
    /**
     * Built once by getDeeCardMapper, then shared by every CardDeserializer instance.
     */
    private static ObjectMapper sObjectMapper = null; // lazily instantiate

    public CardDeserializer() {
        mObjectMapper = getDeeCardMapper();
    }

    /**
     * Deserializer will try to map a json String and return a Card object
     *
     * @param jsonString   String to parse
     * @param claazz       A class object that implements the Card interface
     * @return The resulting model object
     */
    public Card deserialize(String jsonString, Class<? extends Card> claazz)
      throws IOException {
        return mObjectMapper.readValue(jsonString, claazz);
    }

    /**
     * The static synchronized lock makes constructors racing on first use build a single mapper;
     * later calls just return the existing one.
     */
    private static synchronized ObjectMapper getDeeCardMapper() {
        // lazily init singleton
        if (sObjectMapper == null) {
            sObjectMapper = new ObjectMapper()
              .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
              .addMixIn(CardAction.class, CardActionMixIn.class)
              .addMixIn(ImageReference.class, ImageRefMixIn.class)
              .addMixIn(SportsPeriodScore.class, SportsPeriodScoreMixIn.class);
        }

        return sObjectMapper;
    }

    /**
     * If sportsPeriodScoreType is missing or names no listed subtype, the object is read as a
     * plain SportsPeriodScore; only the name CricketInningScore selects a subclass.
     */
    @JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "sportsPeriodScoreType",
        defaultImpl = SportsPeriodScore.class
    )
    @JsonSubTypes({
        @JsonSubTypes.Type(value = CricketInningScore.class, name = "CricketInningScore"),
    })
    @JsonIgnoreProperties(ignoreUnknown = true)
    public abstract class SportsPeriodScoreMixIn { }

    /**
     * Picks the ImageReference subclass from referenceType. There is no defaultImpl here, so a
     * missing or unlisted name makes deserialization of the whole card fail.
     */
    @JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "referenceType"
    )
    @JsonSubTypes({
        @JsonSubTypes.Type(value = UrlImageReference.class, name = "UrlImageReference"),
        @JsonSubTypes.Type(value = IconImageReference.class, name = "IconImageReference"),
        @JsonSubTypes.Type(value = ServerImageReference.class, name = "ServerImageReference")

    })
    @JsonIgnoreProperties(ignoreUnknown = true)
    public abstract class ImageRefMixIn { }

    /**
     * The actionType value selects one of five CardAction subclasses. As with images there is no
     * fallback type, so an unknown action name fails the whole card.
     */
    @JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "actionType"
    )
    @JsonSubTypes({
        @JsonSubTypes.Type(value = OpenUrlAction.class, name = "OpenUrlAction"),
        @JsonSubTypes.Type(value = DeleteCardAction.class, name = "DeleteCardAction"),
        @JsonSubTypes.Type(value = PlayAudioAction.class, name = "PlayAudioAction"),
        @JsonSubTypes.Type(value = ThumbsUpDownActivityAction.class, name = "ThumbsUpDownActivityAction"),
        @JsonSubTypes.Type(value = NavigateAction.class, name = "NavigateAction")
    })
    @JsonIgnoreProperties(ignoreUnknown = true)
    public abstract class CardActionMixIn { }
}
