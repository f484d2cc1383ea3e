/*
 * Copies the now-playing description from either of two directive types into a
 * MediaMetadataCompat.Builder: title and subtitle text, main art, provider logo, provider name
 * and, for PlayerInfoDirective, track length. Both overloads use fillInfoMetaData for the text and
 * call the getProviderLogoResource overload that matches each directive's provider type. Art URIs
 * and provider fields are written even when absent, as null or empty, so stale values from a
 * reused builder are overwritten. Text fields are only written when info text is present.
 */
package com.amazon.alexa.mediabrowserservice.metadata;

import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.ArtInfo;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.ProviderInfo;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.SetAudioItemMetadataDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.ArtSource;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.ArtType;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.IconArtSource;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.InfoText;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.MainArtTemplate;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Provider;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TemplateType;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.UrlArtSource;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.concurrent.TimeUnit;

public class MediaMetadataPopulator {
    private static final NiceLogger LOGGER = Logger.forClass(MediaMetadataPopulator.class);

    /**
     * When playerInfo is null, every local keeps its default, so the art and provider keys are
     * written as null and the duration as -1000 ms.
     */
    public void populateMediaMetadata(MediaMetadataCompat.Builder metadata, PlayerInfoDirective playerInfo) {
        String mainArt = null;
        String providerLogoUrl = null;
        String providerName = null;
        String providerDisplayName = null;
        // -1 stands for unknown, and after the seconds-to-milliseconds conversion below it is
        // stored as -1000.
        long duration = -1;

        if (playerInfo != null) {
            if (playerInfo.getInfoText() != null) {
                fillInfoMetaData(metadata, playerInfo.getInfoText());
            }

            // Main art is taken only from a MAIN_ART template whose art source is a URL. Any other
            // template or art type leaves it null.
            if (playerInfo.getTemplate() != null && TemplateType.MAIN_ART.equals(playerInfo.getTemplate().getTemplateType())) {
                ArtSource artSource = ((MainArtTemplate) playerInfo.getTemplate()).getArtSource();
                if (artSource != null && ArtType.URL_ART_SOURCE.equals(artSource.getArtType())) {
                    mainArt = ((UrlArtSource) artSource).getUrl();
                }
            }

            if (playerInfo.getProvider() != null) {
                // The logo resolves to "" rather than null when the provider has no usable logo,
                // so the icon key then holds an empty string.
                providerLogoUrl = getProviderLogoResource(playerInfo.getProvider());
                providerName = playerInfo.getProvider().getProviderName();
                providerDisplayName = playerInfo.getProvider().getProviderDisplayName();
            }

            if (playerInfo.getProgress() != null) {
                duration = playerInfo.getProgress().getMediaLength();
            }

        } else {
            LOGGER.e("PlayerInfo is null, metadata will be cleared and notification art will be reset");
        }

        // Always write the art URIs, so missing art clears the previous item's values
        metadata.putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, providerLogoUrl);
        metadata.putText(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, mainArt);
        // The media length is treated as seconds, so a length of 245 is stored as 245000 ms.
        metadata.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, TimeUnit.SECONDS.toMillis(duration));

        // The track-changed flag is written as "false" on every call.
        metadata.putString("com.amazon.alexa.externalmediaplayer.metadata.TRACK_CHANGED", Boolean.toString(Boolean.FALSE));
        metadata.putString("com.amazon.alexa.externalmediaplayer.metadata.PROVIDER_NAME", providerName);
        metadata.putString("com.amazon.alexa.externalmediaplayer.metadata.PROVIDER_DISPLAY_NAME", providerDisplayName);
    }

    /**
     * Same flow for SetAudioItemMetadataDirective, whose metadata object is dereferenced without a
     * null check once the directive is non-null. No duration is written, so a duration already in
     * the builder is kept.
     */
    public void populateMediaMetadata(
            MediaMetadataCompat.Builder metadata, SetAudioItemMetadataDirective directive) {

        String mainArt = null;
        String providerLogoUrl = null;
        String providerName = null;

        if (directive != null) {
            SetAudioItemMetadataDirective.MetaData directiveMetaData = directive.getMetadata();
            if (directiveMetaData.getInfoText() != null) {
                fillInfoMetaData(metadata, directiveMetaData.getInfoText());
            }

            if (directiveMetaData.getMainArt() != null) {
                ArtInfo mainArtInfo = directiveMetaData.getMainArt();
                // Falls back to the alt text when there is no URL, so the album-art key may hold
                // non-URL text, or null when both are missing.
                mainArt = mainArtInfo.getUrl() != null ? mainArtInfo.getUrl() : mainArtInfo.getAltText();
            }

            if (directiveMetaData.getProvider() != null) {
                providerLogoUrl = getProviderLogoResource(directiveMetaData.getProvider());
                providerName = directiveMetaData.getProvider().getProviderName();
            }
        } else {
            LOGGER.e("SetAudioItemMetadataDirective is null, metadata will be cleared and notification art will be reset");
        }

        // Always write the art URIs, so missing art clears the previous item's values
        metadata.putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, providerLogoUrl);
        metadata.putText(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, mainArt);

        metadata.putString("com.amazon.alexa.externalmediaplayer.metadata.TRACK_CHANGED", Boolean.toString(Boolean.FALSE));
        metadata.putString("com.amazon.alexa.externalmediaplayer.metadata.PROVIDER_NAME", providerName);
        // The display-name key gets the provider name as well, since only the name is read from
        // ProviderInfo.
        metadata.putString("com.amazon.alexa.externalmediaplayer.metadata.PROVIDER_DISPLAY_NAME", providerName);
    }

    /**
     * Resolves a card provider's logo to an icon resource name or to a URL, and returns "" when
     * neither applies.
     */
    private String getProviderLogoResource(Provider provider) {
        if (provider.getProviderLogo() != null && provider.getProviderLogo().getArtType() != null) {
            ArtSource providerLogo = provider.getProviderLogo();
            switch (providerLogo.getArtType()) {
                case ICON_ART_SOURCE:
                    IconArtSource iconArtSource = (IconArtSource) providerLogo;
                    if (!TextUtils.isEmpty(iconArtSource.getIconId())) {
                        // Turns an icon id into a lowercase resource-style name: the id "Abc-Def"
                        // gives "f_ic_provider_abc_def".
                        return ("f_ic_provider_" + iconArtSource.getIconId().replaceAll("-", "_")).toLowerCase();
                    }
                    // An empty icon id drops out of the switch to the "" result, as do art types
                    // other than icon and URL.
                    break;
                case URL_ART_SOURCE:
                    return ((UrlArtSource) providerLogo).getUrl();
            }
        }

        return "";
    }

    /**
     * Prefers the logo URL and otherwise returns its alt text, which may be null. It returns ""
     * only when there is no logo at all.
     */
    private String getProviderLogoResource(ProviderInfo providerInfo) {
        if (providerInfo.getProviderLogo() != null) {
            ArtInfo providerLogoInfo = providerInfo.getProviderLogo();
            if (providerLogoInfo.getUrl() != null) {
                return providerLogoInfo.getUrl();
            }
            return providerLogoInfo.getAltText();
        }
        return "";
    }

    /**
     * Title and first subtext each fill two keys, the plain one and the display one. Null fields
     * are written as null.
     */
    private void fillInfoMetaData(MediaMetadataCompat.Builder metadata, InfoText infoText) {
        metadata.putText(MediaMetadataCompat.METADATA_KEY_TITLE, infoText.getTitle());
        metadata.putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, infoText.getTitle());
        metadata.putText(MediaMetadataCompat.METADATA_KEY_ARTIST, infoText.getSubText1());
        metadata.putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, infoText.getSubText1());
        metadata.putText(MediaMetadataCompat.METADATA_KEY_ALBUM, infoText.getSubText2());
    }
}
