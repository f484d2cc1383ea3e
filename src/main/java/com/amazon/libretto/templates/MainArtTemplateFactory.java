/*
 * Turns a MainArtTemplate plus player-info metadata into a concrete now-playing template. It
 * flattens the metadata into a Bundle of string, boolean and lyric extras, then picks a template
 * class. The directive-based createTemplate chooses among flash briefing, messaging and media
 * templates by playback source. The track-info overload handles only flash briefings: it reads the
 * last parsed directive from PlayerInfoBlobParser and splits audio from video by content type.
 * Unsupported input ends in createEmptyTemplate, and the image downloader given at construction
 * goes to every template built, while the lyrics reporter goes only to media templates.
 */
package com.amazon.libretto.templates;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.ArtSource;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.ArtType;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.IconArtSource;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.InfoText;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.LyricsInfo;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.MainArtTemplate;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlaybackSource;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Provider;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Template;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.UrlArtSource;
import com.amazon.android.lyrics.metrics.ILyricsMetricsReporter;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.common.PlayerInfoBlobParser;
import com.amazon.libretto.controllers.BaseNowPlayingController;
import com.amazon.libretto.controllers.ICustomAnimatorForController;
import com.amazon.libretto.controllers.VideoController;

import java.util.Map;

import static com.amazon.libretto.templates.MediaTemplateConstants.EXTRA_HERO_IMAGE_URL;
import static com.amazon.libretto.templates.MediaTemplateConstants.EXTRA_LYRICS;
import static com.amazon.libretto.templates.MediaTemplateConstants.EXTRA_MAIN_TEXT;
import static com.amazon.libretto.templates.MediaTemplateConstants.EXTRA_MAIN_TEXT_MULTILINE;
import static com.amazon.libretto.templates.MediaTemplateConstants.EXTRA_MEDIA_ID;
import static com.amazon.libretto.templates.MediaTemplateConstants.EXTRA_PROVIDER_DISPLAY_NAME;
import static com.amazon.libretto.templates.MediaTemplateConstants.EXTRA_PROVIDER_LOGO_ART_TYPE;
import static com.amazon.libretto.templates.MediaTemplateConstants.EXTRA_PROVIDER_LOGO_RESOURCE;
import static com.amazon.libretto.templates.MediaTemplateConstants.EXTRA_PROVIDER_NAME;
import static com.amazon.libretto.templates.MediaTemplateConstants.EXTRA_SUB_TEXT_1;
import static com.amazon.libretto.templates.MediaTemplateConstants.EXTRA_SUB_TEXT_2;
import static com.amazon.libretto.templates.MediaTemplateConstants.EXTRA_TRACK_IMAGE_URL;
import static com.amazon.libretto.templates.NowPlayingTemplateFactory.logUnexpectedPayloadValue;
import static com.amazon.libretto.templates.NowPlayingTemplateFactory.putString;
import static com.amazon.libretto.templates.StandardTemplate.EXTRA_SUBTITLE;
import static com.amazon.libretto.templates.StandardTemplate.EXTRA_TITLE;

public class MainArtTemplateFactory implements ITemplateFactory {

    private static final String TAG = LogUtil.forClass(MainArtTemplateFactory.class);
    private final ImageDownloader mImageDownloader;
    /**
     * Passed only to MediaTemplate instances, including the empty fallback; flash briefing,
     * messaging and video templates are built without it.
     */
    private ILyricsMetricsReporter mLyricsMetricsReporter;

    public MainArtTemplateFactory(final ILyricsMetricsReporter lyricsMetricsReporter, final ImageDownloader imageDownloader) {
        mLyricsMetricsReporter = lyricsMetricsReporter;
        mImageDownloader = imageDownloader;
    }

    /**
     * Create NowPlayingTemplate for a MainArtTemplate for a given PlayerInfoDirective.
     * - FlashBriefing: FlashBriefingTemplate
     * - Messaging: MessagingTemplate
     * - Anything else (or no playback source): MediaTemplate
     *
     * @param template Template with information relating to the display layout
     *                 and the URLs to the background and art of a card.
     * @param directive PlayerInfoDirective with the track information and how to display them.
     * @param context Context used for loading resources like drawables and colors.
     * @return TemplateObject (an empty MediaTemplate if the template is not a MainArtTemplate)
     */
    @Override
    public NowPlayingTemplate createTemplate(final Template template, final PlayerInfoDirective directive,
                                             final Context context) {
        if (template instanceof MainArtTemplate) {
            MainArtTemplate mainArtTemplate = (MainArtTemplate) template;
            // The bundle is built before the playback-source check because every branch below
            // consumes the same bundle, whatever template class is chosen.
            Bundle bundle = getBundle(directive, mainArtTemplate);
            PlaybackSource playbackSource = directive.getPlaybackSource();

            // This check must come before the switch: a Java switch on a null enum reference
            // throws NullPointerException, so a directive without a playback source is sent to a
            // media template here instead.
            if (playbackSource == null) {
                return new MediaTemplate(context, bundle, mLyricsMetricsReporter, mImageDownloader);
            }

            switch (playbackSource) {
                case FLASH_BRIEFING:
                    return new FlashBriefingTemplate(context, bundle, mImageDownloader);
                case MESSAGING:
                    return new MessagingTemplate(context, bundle, mImageDownloader);
                default:
                    return new MediaTemplate(context, bundle, mLyricsMetricsReporter, mImageDownloader);
            }
        } else {
            // There is no return in this branch; control falls through to createEmptyTemplate
            // below, so every path in this method yields a newly built, non-null template.
            Log.wtf(TAG, "Template is not a MainArtTemplate");
        }

        return createEmptyTemplate(context);
    }

    /**
     * Create NowPlayingTemplate for a given Template and MediaPlayerTrackInfo, using the last parsed
     * PlayerInfoDirective. Only FlashBriefing is supported:
     * - FlashBriefing (Audio): FlashBriefingTemplate
     * - FlashBriefing (Video): StandardVideoTemplate
     *
     * @param template       Template with information relating to the display layout and the URLs
     *                       to the background and art of a card.
     * @param mediaPlayerTrackInfo MediaPlayerTrackInfo with the track information and how to display them.
     * @param context        Context used for loading resources like drawables and colors.
     * @param controllers    Controllers coordinating the render completely by animation
     * @param videoController Controller for video playback
     * @return TemplateObject (an empty MediaTemplate if the input couldn't be processed)
     */
    @Override
    public NowPlayingTemplate createTemplate(final Template template, final MediaPlayerTrackInfo mediaPlayerTrackInfo,
                                             final Context context,
                                             final Map<ICustomAnimatorForController.ControllerType, BaseNowPlayingController> controllers,
                                             final VideoController videoController) {
        if (template instanceof MainArtTemplate) {
            // Only the content type is taken from mediaPlayerTrackInfo. The playback source and
            // all displayed metadata come from the directive last stored by PlayerInfoBlobParser,
            // so this overload relies on a directive having been parsed earlier.
            PlayerInfoDirective playerInfoDirective = PlayerInfoBlobParser.getLastParsedPlayerInfo();
            // The comparison uses == against the enum constant, so a null playback source yields
            // false and goes to the unsupported-source branch instead of failing.
            boolean isFlashBriefing = playerInfoDirective.getPlaybackSource() == PlaybackSource.FLASH_BRIEFING;
            if (isFlashBriefing) {
                // Audio reuses the directive-path bundle layout read by FlashBriefingTemplate.
                // Video gets the smaller StandardTemplate-keyed bundle, plus the controllers and
                // video controller that StandardVideoTemplate needs for playback.
                switch (mediaPlayerTrackInfo.getContentType()) {
                    case AUDIO:
                        Bundle bundle = getBundle(playerInfoDirective, (MainArtTemplate) template);
                        return new FlashBriefingTemplate(context, bundle, mImageDownloader);
                    case VIDEO:
                        Bundle videoBundle = getBundleForVideo(playerInfoDirective);
                        return new StandardVideoTemplate(context, videoBundle, controllers, mImageDownloader, videoController);
                    default:
                        Log.wtf(TAG, String.format("Content type: %s not supported for MediaPlayerTrackInfo",
                                mediaPlayerTrackInfo.getContentType().name()));
                        return createEmptyTemplate(context);
                }
            } else {
                Log.wtf(TAG, String.format("Playback source: %s not supported for MediaPlayerTrackInfo",
                        playerInfoDirective.getPlaybackSource()));
                return createEmptyTemplate(context);
            }
        } else {
            Log.wtf(TAG, "Template is not a MainArtTemplate");
            return createEmptyTemplate(context);
        }
    }

    @Override
    public NowPlayingTemplate createEmptyTemplate(Context context) {
        // A fresh Bundle with no extras is the common fallback for every unsupported input in both
        // createTemplate overloads, including a template of the wrong class.
        return new MediaTemplate(context, new Bundle(), mLyricsMetricsReporter, mImageDownloader);
    }

    /**
     * Each setter checks its own part of the payload and skips keys whose source is missing, so a
     * partial directive still yields a partial bundle. The keys do not overlap, except that
     * EXTRA_PROVIDER_NAME is written by setTrackDetailsProvider and again by setProviderName
     * below.
     */
    static Bundle getBundle(final PlayerInfoDirective directive, final MainArtTemplate template) {
        Bundle bundle = new Bundle();
        setMediaId(directive, bundle);
        setTrackDetailsText(directive.getInfoText(), bundle);
        setTrackDetailsProvider(directive.getProvider(), bundle);
        setTrackImage(template.getArtSource(), bundle);
        setLyrics(directive.getLyrics(), bundle);
        setBackgroundImage(template.getBackgroundImageUrl(), bundle);

        // This writes the provider name even when isBadProviderPayload rejected the provider.
        // Example: a provider with a name but a null logo makes setTrackDetailsProvider return
        // before writing any provider keys, yet this block still stores the name. With a valid
        // payload it writes the same value to the same key a second time.
        if (directive.getProvider() != null) {
            setProviderName(directive.getProvider().getProviderName(), bundle);
        }

        return bundle;
    }

    /**
     * Uses StandardTemplate keys rather than the media keys and carries only title, subtitle and
     * provider details. It has no media id, second sub text, track image, background image, lyrics
     * or multiline flag.
     */
    static Bundle getBundleForVideo(final PlayerInfoDirective directive) {
        InfoText infoText = directive.getInfoText();
        Bundle bundle = new Bundle();

        if (infoText == null) {
            logUnexpectedPayloadValue("InfoText is null");
        } else {
            // Metadata
            putString(bundle, EXTRA_TITLE, infoText.getTitle(), "InfoText title is null");
            putString(bundle, EXTRA_SUBTITLE, infoText.getSubText1(), "InfoText subText1 is null");
            // Provider details are inside the else branch, so a directive whose InfoText is null
            // yields an empty bundle even when its provider payload is valid.
            setTrackDetailsProviderForVideo(directive.getProvider(), bundle);
        }

        return bundle;
    }

    private static void setMediaId(final PlayerInfoDirective directive, final Bundle bundle) {
        putString(bundle, EXTRA_MEDIA_ID, directive.getMediaId(), "mediaId is null");
    }

    private static void setTrackDetailsText(final InfoText infoText, final Bundle bundle) {
        if (infoText == null) {
            logUnexpectedPayloadValue("InfoText is null");
        } else {
            // Metadata
            putString(bundle, EXTRA_MAIN_TEXT, infoText.getTitle(), "InfoText title is null");
            putString(bundle, EXTRA_SUB_TEXT_1, infoText.getSubText1(), "InfoText subText1 is null");
            putString(bundle, EXTRA_SUB_TEXT_2, infoText.getSubText2(), "InfoText subText2 is null");
            // The multiline flag is stored only when InfoText exists; with null InfoText the key
            // is absent rather than false, and readers see whatever default they choose.
            bundle.putBoolean(EXTRA_MAIN_TEXT_MULTILINE, infoText.isMultiLineModeEnabled());
        }
    }

    /**
     * Returns true when the provider, its logo or the logo's art type is null. The short-circuit
     * order ensures getArtType is called only on a non-null logo. Both provider setters call this
     * first, so the code after it can dereference the logo and its art type directly.
     */
    private static boolean isBadProviderPayload(final Provider provider) {
        if (provider == null
                || provider.getProviderLogo() == null
                || provider.getProviderLogo().getArtType() == null) {
            logUnexpectedPayloadValue("Provider payload is bad");
            return true;
        }
        return false;
    }

    private static void setTrackDetailsProvider(final Provider provider, final Bundle bundle) {
        if (isBadProviderPayload(provider)) {
            return;
        }

        ArtSource providerLogo = provider.getProviderLogo();
        ArtType providerArtType = providerLogo.getArtType();

        putString(bundle, EXTRA_PROVIDER_NAME, provider.getProviderName(), "Provider name is null, skipping");
        putString(bundle, EXTRA_PROVIDER_DISPLAY_NAME, provider.getProviderDisplayName(), "Provider display name is null");
        // The art type is stored as the string returned by its toString, next to the logo resource
        // it describes, so a reader can tell whether the resource holds an icon id or a URL.
        putString(bundle, EXTRA_PROVIDER_LOGO_ART_TYPE, providerArtType.toString(), "Provider logo art type is null");
        // Each case casts the logo to the subclass that matches its reported art type. The cast
        // relies on the payload's art type agreeing with the object's actual class.
        switch (providerLogo.getArtType()) {
            case ICON_ART_SOURCE:
                IconArtSource iconArtSource = (IconArtSource) providerLogo;
                putString(bundle, EXTRA_PROVIDER_LOGO_RESOURCE, iconArtSource.getIconId(),
                        "Provider logo iconId is null");
                break;
            case URL_ART_SOURCE:
                UrlArtSource urlArtSource = (UrlArtSource) providerLogo;
                putString(bundle, EXTRA_PROVIDER_LOGO_RESOURCE, urlArtSource.getUrl(),
                        "Provider logo url is null");
                break;
            default:
                // Any other art type still leaves the name, display name and art-type string in
                // the bundle, but writes no logo resource.
                logUnexpectedPayloadValue(providerLogo.getArtType() + " is not supported");
        }
    }

    /**
     * Same checks and branches as setTrackDetailsProvider, but it writes StandardTemplate's
     * provider keys, which the video bundle uses instead of the media keys.
     */
    private static void setTrackDetailsProviderForVideo(final Provider provider, final Bundle bundle) {
        if (isBadProviderPayload(provider)) {
            return;
        }

        ArtSource providerLogo = provider.getProviderLogo();
        ArtType providerArtType = providerLogo.getArtType();

        putString(bundle, StandardTemplate.EXTRA_PROVIDER_NAME, provider.getProviderName(),
                "Provider name is null, skipping");
        putString(bundle, StandardTemplate.EXTRA_PROVIDER_DISPLAY_NAME, provider.getProviderDisplayName(),
                "Provider display name is null");
        putString(bundle, StandardTemplate.EXTRA_PROVIDER_LOGO_ART_TYPE, providerArtType.toString(),
                "Provider logo art type is null");
        switch (providerLogo.getArtType()) {
            case ICON_ART_SOURCE:
                IconArtSource iconArtSource = (IconArtSource) providerLogo;
                putString(bundle, StandardTemplate.EXTRA_PROVIDER_LOGO_RESOURCE,
                        iconArtSource.getIconId(), "Provider logo iconId is null");
                break;
            case URL_ART_SOURCE:
                UrlArtSource urlArtSource = (UrlArtSource) providerLogo;
                putString(bundle, StandardTemplate.EXTRA_PROVIDER_LOGO_RESOURCE,
                        urlArtSource.getUrl(), "Provider logo url is null");
                break;
            default:
                logUnexpectedPayloadValue(providerLogo.getArtType() + " is not supported");
        }
    }

    /**
     * Only URL art is accepted for the track image. A null source or any other art type, such as
     * an icon, is reported and no EXTRA_TRACK_IMAGE_URL key is written.
     */
    private static void setTrackImage(final ArtSource artSource, final Bundle bundle) {
        if (artSource == null) {
            logUnexpectedPayloadValue("ArtSource is null");
        } else {
            ArtType artType = artSource.getArtType();
            if (artType != ArtType.URL_ART_SOURCE) {
                logUnexpectedPayloadValue("ArtSource is not of type URL_ART_SOURCE, is " + artType);
            } else {
                UrlArtSource urlArtSource = (UrlArtSource) artSource;
                putString(bundle, EXTRA_TRACK_IMAGE_URL, urlArtSource.getUrl(), "ArtSource url is null");
            }
        }
    }

    /**
     * A null LyricsInfo is logged only at debug level, not reported through
     * logUnexpectedPayloadValue, and leaves EXTRA_LYRICS unset.
     */
    private static void setLyrics(final LyricsInfo lyricsInfo, final Bundle bundle) {
        if (lyricsInfo == null) {
            Log.d(TAG, "LyricsInfo is null");
        } else {
            bundle.putParcelableArrayList(EXTRA_LYRICS, lyricsInfo.getLyricLines());
        }
    }

    /**
     * Maps the template's background image URL onto the hero-image key. Unlike most setters here,
     * it makes no null check of its own and leaves a null URL to putString.
     */
    private static void setBackgroundImage(final String backgroundImageUrl, final Bundle bundle) {
        // Hero Image
        putString(bundle, EXTRA_HERO_IMAGE_URL, backgroundImageUrl, "Background image url is null");
    }

    /**
     * Called from getBundle only when the provider is non-null, and it runs after
     * setTrackDetailsProvider, so its value is the one left in EXTRA_PROVIDER_NAME.
     */
    private static void setProviderName(final String providerName, final Bundle bundle) {
        putString(bundle, EXTRA_PROVIDER_NAME, providerName, "Provider name is null");
    }
}
