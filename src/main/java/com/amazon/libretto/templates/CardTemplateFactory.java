package com.amazon.libretto.templates;

import android.content.Context;
import android.util.Log;

import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.CardTemplate;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Template;
import com.amazon.dee.web.coral.model.cards.Card;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.controllers.BaseNowPlayingController;
import com.amazon.libretto.controllers.ICustomAnimatorForController;
import com.amazon.libretto.controllers.VideoController;

import java.io.IOException;
import java.util.Map;

/**
 * Turns a CardTemplate payload into card type T and passes it to the subclass; any failure along
 * the way yields the empty template instead of an exception.
 */
public abstract class CardTemplateFactory<T extends Card> implements ITemplateFactory {
    static final String TAG = LogUtil.forClass(CardTemplateFactory.class);
    private final Class<T> mCardClass;
    private final CardDeserializer mCardDeserializer;

    /**
     * Base constructor that allows you to specify the model card type.
     * @param cardClass The class of the card model. Needed for Jackson de-serializer.
     */
    public CardTemplateFactory (Class<T> cardClass) {
        //defaults CardDeserializer
        this(cardClass, new CardDeserializer());
    }

    /**
     * Lets callers supply their own deserializer in place of the default one.
     */
    CardTemplateFactory(Class<T> cardClass, CardDeserializer cardDeserializer) {
        mCardClass = cardClass;
        mCardDeserializer = cardDeserializer;
    }

    /**
     * Subclasses that do not override this throw for the track-info path, so that path works only
     * where it is overridden.
     */
    protected NowPlayingTemplate createTemplate(T card, MediaPlayerTrackInfo mediaPlayerTrackInfo,
            final Context context, final Map<ICustomAnimatorForController.ControllerType, BaseNowPlayingController> controllerMap, VideoController videoController) {
        throw new UnsupportedOperationException("MediaPlayerTrackInfo is not supported.");
    }

    @Override
    public final NowPlayingTemplate createTemplate(Template template, MediaPlayerTrackInfo mediaPlayerTrackInfo, Context context,
                                   Map<ICustomAnimatorForController.ControllerType, BaseNowPlayingController> controllerMap, VideoController videoController) {
        // Anything other than a CardTemplate is logged and turned into an empty template rather
        // than rejected.
        if (template instanceof CardTemplate) {
            final T card = deserializeCard((CardTemplate) template);
            if (card == null) {
                return createEmptyTemplate(context);
            } else {
                return createTemplate(card, mediaPlayerTrackInfo, context, controllerMap, videoController);
            }
        } else {
            Log.wtf(TAG, "Template is not a CardTemplate");
            return createEmptyTemplate(context);
        }
    }

    /**
     * Create a template based on NowPlayingCard. Each Factory will need to implement this method and
     * create the customized NowPlayingCard Template.
     * @param viewModel of the Template.
     * @param playerInfo motion content display information
     * @param context
     * @return
     */
    protected abstract NowPlayingTemplate createTemplate(T viewModel, PlayerInfoDirective playerInfo,
                                                final Context context);

    @Override
    public final NowPlayingTemplate createTemplate(Template template, PlayerInfoDirective playerInfo,
                                             Context context) {
        if (template instanceof CardTemplate) {
            final T card = deserializeCard((CardTemplate) template);
            if (card == null) {
                return createEmptyTemplate(context);
            } else {
                return createTemplate(card, playerInfo, context);
            }
        } else {
            Log.wtf(TAG, "Template is not a CardTemplate");
            return createEmptyTemplate(context);
        }
    }

    /**
     * Deserialize the Motion Content Card Payload
     * @param cardTemplate the Alexa Template object whose payload we wish to deserialize
     * @return The deserialized Java object
     */
    private T deserializeCard(final CardTemplate cardTemplate) {
        final String cardPayload = cardTemplate.getCardPayload();
        // A null payload cannot be parsed, so it returns null and the caller falls back to the
        // empty template.
        if (cardPayload == null) {
            Log.wtf(TAG, String.format("Card payload in %s is null", cardTemplate.getTemplateType()));
            return null;
        }

        try {
            final Card card = mCardDeserializer.deserialize(cardPayload, mCardClass);
            // The deserializer is typed to Card only, so the result is checked before the cast to
            // keep the cast from throwing.
            if( mCardClass.isInstance(card) ) {
                return mCardClass.cast(card);
            } else {
                // This should only happen if the incorrect card type is set on the factory
                Log.wtf(TAG, String.format(
                  "Card in template %s was not a %s, payload: %s",
                  cardTemplate.getTemplateType(),
                  mCardClass,
                  cardPayload)
                );
                return null;
            }
        } catch (IOException e) {
            // The log carries the whole payload to help trace what failed to parse.
            Log.wtf(TAG, String.format("Failed to deserialize the card payload: %s", cardPayload), e);
            return null;
        }
    }

    @Override
    public abstract NowPlayingTemplate createEmptyTemplate(Context context);
}
