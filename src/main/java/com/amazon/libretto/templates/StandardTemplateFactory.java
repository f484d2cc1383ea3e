/*
 * Turns a StandardCard, plus the provider data from a PlayerInfoDirective, into a Bundle of
 * extras, then picks StandardTemplate or StandardImageTemplate from that Bundle. getBundle fills
 * the Bundle through four static setters. Any value that is missing or of an unhandled type is
 * logged and left out, and no exception is thrown. The choice between the two templates rests only
 * on whether a hero image URL ended up in the extras. The track-info overload does not take a
 * directive; it reads the last one parsed by PlayerInfoBlobParser, so a blob must already have
 * been parsed when it is called.
 */
package com.amazon.libretto.templates;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.ArtSource;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.ArtType;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.IconArtSource;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Provider;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.UrlArtSource;
import com.amazon.dee.web.coral.model.cards.ImageReference;
import com.amazon.dee.web.coral.model.cards.StandardCard;
import com.amazon.dee.web.coral.model.cards.UrlImageReference;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.common.PlayerInfoBlobParser;
import com.amazon.libretto.controllers.BaseNowPlayingController;
import com.amazon.libretto.controllers.ICustomAnimatorForController;
import com.amazon.libretto.controllers.VideoController;

import java.util.Map;

public class StandardTemplateFactory extends CardTemplateFactory<StandardCard> {
    private static final String TAG = LogUtil.forClass(StandardTemplateFactory.class);
    /**
     * Shared downloader, handed to every template this factory builds, including the empty one.
     */
    private final ImageDownloader mImageDownloader;

    public StandardTemplateFactory(final ImageDownloader imageDownloader) {
        super(StandardCard.class);
        mImageDownloader = imageDownloader;
    }

    @Override
    protected NowPlayingTemplate createTemplate(final StandardCard card, final PlayerInfoDirective directive, final Context context) {
        // Template choice rests on whether setImage stored a value under the hero URL key. A card
        // with a UrlImageReference gets StandardImageTemplate. A card with a null image or any
        // other reference type gets StandardTemplate.
        final Bundle extras = getBundle(card, directive);
        if (extras.get(StandardImageTemplate.EXTRA_HERO_IMAGE_URL) == null)
            return new StandardTemplate(context, extras, mImageDownloader);
        else
            return new StandardImageTemplate(context, extras, mImageDownloader);
    }

    @Override
    protected NowPlayingTemplate createTemplate(final StandardCard card, final MediaPlayerTrackInfo trackInfo, final Context context,
                                                final Map<ICustomAnimatorForController.ControllerType, BaseNowPlayingController> controllers,
                                                final VideoController videoController) {
        // Returns null instead of a template, so callers of this overload must handle a null
        // result.
        if (trackInfo == null) {
            Log.e (TAG, "null MediaPlayerTrackInfo");
            return null;
        }

        // Uses whatever directive the parser last produced, not one tied to this card; it is null
        // if nothing has been parsed yet.
        final PlayerInfoDirective directive = PlayerInfoBlobParser.getLastParsedPlayerInfo();
        if (directive == null) {
            Log.e (TAG, "null directive returned from PlayerInfoBlobParser");
            return null;
        }

        final Bundle extras = getBundle(card, directive);
        // Only AUDIO weighs the hero image. Every other content type reaches the fallback below
        // and gets a plain StandardTemplate, even when an image URL is present.
        switch (trackInfo.getContentType()) {
            case AUDIO:
                if (extras.get(StandardImageTemplate.EXTRA_HERO_IMAGE_URL) != null) {
                    Log.d(TAG, "contentType:Audio with Image creating StandardImageTemplate");
                    return new StandardImageTemplate(context, extras, mImageDownloader);
                } else {
                    Log.d(TAG, "contentType:Audio creating StandardTemplate");
                    return new StandardTemplate(context, extras, mImageDownloader);
                }
        }
        Log.d(TAG, "falling back to StandardTemplate");

        return new StandardTemplate(context, extras, mImageDownloader);
    }

    @Override
    public NowPlayingTemplate createEmptyTemplate(final Context context) {
        // Empty extras, so the template has no title, subtitle, provider or image.
        return new StandardTemplate(context, new Bundle(), mImageDownloader);
    }

    /**
     * Builds a new Bundle on each call. Both card and directive are dereferenced here, so neither
     * may be null. The provider is read from the directive, while title, subtitle and image come
     * from the card.
     */
    static Bundle getBundle(final StandardCard card, final PlayerInfoDirective directive) {
        final Bundle extras = new Bundle();
        setTitle(extras, card);
        setSubtitle(extras, card);
        setProvider(extras, directive.getProvider());
        setImage(extras, card.getImageReference());
        return extras;
    }

    private static void setTitle(final Bundle extras, final StandardCard card) {
        NowPlayingTemplateFactory.putString(extras, StandardTemplate.EXTRA_TITLE, card.getTitle(), "StandardCard title is null");
    }

    private static void setSubtitle(final Bundle extras, final StandardCard card) {
        NowPlayingTemplateFactory.putString(extras, StandardTemplate.EXTRA_SUBTITLE, card.getSubtitle(), "StandardCard subtitle is null");
    }

    /**
     * Provider extras are all-or-nothing up to the art type. If provider, logo or art type is
     * null, nothing is stored and only a log line is written.
     */
    private static void setProvider(final Bundle extras, final Provider provider) {
        if (provider == null) {
            NowPlayingTemplateFactory.logUnexpectedPayloadValue("Provider is null, skipping");
        } else {
            final ArtSource logo = provider.getProviderLogo();
            if (logo == null) {
                NowPlayingTemplateFactory.logUnexpectedPayloadValue("Provider logo is null");
            } else {
                final ArtType artType = logo.getArtType();
                if (artType == null) {
                    NowPlayingTemplateFactory.logUnexpectedPayloadValue("Provider logo art type is null");
                } else {
                    // Once an art type exists, name, display name and the art type's string form
                    // are stored before the logo resource is resolved.
                    NowPlayingTemplateFactory.putString(extras, StandardTemplate.EXTRA_PROVIDER_NAME, provider.getProviderName(), "Provider name is null");
                    NowPlayingTemplateFactory.putString(extras, StandardTemplate.EXTRA_PROVIDER_DISPLAY_NAME, provider.getProviderDisplayName(), "Provider display name is null");
                    NowPlayingTemplateFactory.putString(extras, StandardTemplate.EXTRA_PROVIDER_LOGO_ART_TYPE, artType.toString(), "Provider logo art type is null");
                    // The logo resource is a URL for URL_ART_SOURCE and an icon id for
                    // ICON_ART_SOURCE. Any other type leaves the resource key unset. Each cast
                    // relies on the art type matching the logo's concrete class.
                    switch (artType) {
                        case URL_ART_SOURCE:
                            final UrlArtSource urlArtSource = (UrlArtSource) logo;
                            NowPlayingTemplateFactory.putString(extras, StandardTemplate.EXTRA_PROVIDER_LOGO_RESOURCE, urlArtSource.getUrl(), "Provider logo url is null");
                            break;
                        case ICON_ART_SOURCE:
                            final IconArtSource iconArtSource = (IconArtSource) logo;
                            NowPlayingTemplateFactory.putString(extras, StandardTemplate.EXTRA_PROVIDER_LOGO_RESOURCE, iconArtSource.getIconId(), "Provider logo iconId is null");
                            break;
                        default:
                            NowPlayingTemplateFactory.logUnexpectedPayloadValue(logo.getArtType() + " is not supported");
                    }
                }
            }
        }
    }

    private static void setImage(final Bundle extras, final ImageReference imageReference) {
        if (imageReference == null) {
            Log.d(TAG, "ImageReference is null, skipping");
        } else {
            // Only a UrlImageReference yields a hero URL. Other reference types are logged, so the
            // image template is never chosen for them.
            if(imageReference instanceof UrlImageReference) {
                final UrlImageReference urlImageReference = (UrlImageReference) imageReference;
                NowPlayingTemplateFactory.putString(extras, StandardImageTemplate.EXTRA_HERO_IMAGE_URL, urlImageReference.getUrl(), "UrlImageReference url is null");
            }
            else
            {
                NowPlayingTemplateFactory.logUnexpectedPayloadValue("ImageReference is not of type UrlImageReference");
            }
        }
    }
}
