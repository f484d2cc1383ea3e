/*
 * Copies fields from one of two directive models into a MediaMetadataCompat.Builder: title, artist
 * and album text, album art URI, a provider logo used as the display icon URI, duration, and
 * provider names. Each overload starts its values as null (duration as -1) and fills them from
 * whichever parts of the directive are present. It then writes these keys unconditionally, so
 * anything the directive lacks is overwritten with null or -1. A null directive therefore clears
 * them. The InfoText fields are written only when present and otherwise keep whatever the builder
 * already held.
 */
package com.amazon.alexamediaplayer.runtime.mediasession;

import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import com.amazon.alexamediaplayer.runtime.util.Logger;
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

/**
 * This class populates the MediaMetaData for the PlayerInfo and SetAudioItemMetaData directive
 */

public class MediaMetadataPopulator {
    private static final NiceLogger LOGGER = Logger.forClass(MediaMetadataPopulator.class);
    private static final String IC_PROVIDER_PREFIX = "f_ic_provider_";
    public static final String METADATA_KEY_PROVIDER_NAME
            = "com.amazon.alexa.externalmediaplayer.metadata.PROVIDER_NAME";
    public static final String METADATA_KEY_PROVIDER_DISPLAY_NAME
            = "com.amazon.alexa.externalmediaplayer.metadata.PROVIDER_DISPLAY_NAME";

    public void populateMediaMetadata(MediaMetadataCompat.Builder metadataBuilder, PlayerInfoDirective playerInfo) {
        String albumArtImageUri = null;
        String notificationLogoUri = null;
        // Media length in seconds, as the conversion below assumes; -1 marks an unknown length.
        long duration = -1;
        String providerName = null;
        String providerDisplayName = null;

        if (playerInfo != null) {
            if (playerInfo.getInfoText() != null) {
                fillInfoMetaData(metadataBuilder, playerInfo.getInfoText());
            }
            if (playerInfo.getTemplate() != null) {
                // Only a MAIN_ART template whose art source is a URL yields album art; any other
                // template or art type leaves it null. The casts rely on each type tag matching
                // its concrete class.
                if (TemplateType.MAIN_ART.equals(playerInfo.getTemplate().getTemplateType())) {
                    MainArtTemplate mainArtTemplate
                            = (MainArtTemplate) playerInfo.getTemplate();
                    ArtSource artSource = mainArtTemplate.getArtSource();
                    if (artSource != null && ArtType.URL_ART_SOURCE.equals(artSource.getArtType())) {
                        UrlArtSource urlArtSource = (UrlArtSource) artSource;
                        albumArtImageUri = urlArtSource.getUrl();
                    }
                }
            }
            if (playerInfo.getProvider() != null) {
                // Returns an empty string, not null, when the logo is missing or of an unhandled
                // type.
                notificationLogoUri = getProviderLogoResource(playerInfo.getProvider());
                providerName = playerInfo.getProvider().getProviderName();
                providerDisplayName = playerInfo.getProvider().getProviderDisplayName();
            }
            if (playerInfo.getProgress() != null) {
                duration = playerInfo.getProgress().getMediaLength();
            }
        } else {
            //something unexpected happened here
            LOGGER.e("PlayerInfo is null, metadata will be cleared and notification art will be reset");
        }

        // Written unconditionally so that a directive without these parts resets the art, icon,
        // duration and provider left from the previous build.
        metadataBuilder.putText(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, albumArtImageUri);
        metadataBuilder.putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, notificationLogoUri);
        // For example, a media length of 215 gives 215000 ms, while the default of -1 gives -1000
        // ms.
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, TimeUnit.SECONDS.toMillis(duration));
        metadataBuilder.putString(METADATA_KEY_PROVIDER_NAME, providerName);
        metadataBuilder.putString(METADATA_KEY_PROVIDER_DISPLAY_NAME, providerDisplayName);
    }

    public void populateMediaMetadata(MediaMetadataCompat.Builder metadataBuilder, SetAudioItemMetadataDirective setAudioItemMetadataDirective) {
        String albumArtImageUrl = null;
        String notificationLogoUri = null;

        String providerName = null;

        if (setAudioItemMetadataDirective != null) {
            // There is no template check on this path: main art is read straight from the
            // metadata.
            SetAudioItemMetadataDirective.MetaData metaData = setAudioItemMetadataDirective.getMetadata();
            if (metaData.getInfoText() != null) {
                fillInfoMetaData(metadataBuilder, metaData.getInfoText());
            }

            if (metaData.getMainArt() != null) {
                ArtInfo artInfo = metaData.getMainArt();
                if (artInfo.getUrl() != null) {
                    albumArtImageUrl = artInfo.getUrl();
                } else {
                    albumArtImageUrl = artInfo.getAltText();
                }
            }

            if (metaData.getProvider() != null) {
                notificationLogoUri = getProviderLogoResource(metaData.getProvider());
                providerName = metaData.getProvider().getProviderName();
            }
        } else {
            //something unexpected happened here
            LOGGER.e("SetAudioItemMetadataDirective is null, metadata will be cleared and notification art will be reset");
        }

        metadataBuilder.putText(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, albumArtImageUrl);
        metadataBuilder.putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, notificationLogoUri);
        // This path never sets a length, so the duration is always written as -1 seconds, which is
        // -1000 ms.
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, TimeUnit.SECONDS.toMillis(-1));
        metadataBuilder.putString(METADATA_KEY_PROVIDER_NAME, providerName);
        // Both provider keys receive the same provider name.
        metadataBuilder.putString(METADATA_KEY_PROVIDER_DISPLAY_NAME, providerName);
    }

    // Icon ids become a resource name: IC_PROVIDER_PREFIX plus the id with '-' turned into '_', lower-cased
    private String getProviderLogoResource(Provider provider) {
        // A missing logo, or a logo without an art type, gives an empty string rather than null.
        if (provider.getProviderLogo() == null || provider.getProviderLogo().getArtType() == null) {
            return "";
        }

        ArtSource artSource = provider.getProviderLogo();

        switch (artSource.getArtType()) {
            case ICON_ART_SOURCE:
                IconArtSource iconArtSource = (IconArtSource) artSource;
                if (!TextUtils.isEmpty(iconArtSource.getIconId())) {
                    // For example, the icon id "Abc-Def" becomes "f_ic_provider_Abc_Def" and then,
                    // after lower-casing, "f_ic_provider_abc_def". An empty or null id falls
                    // through to an empty string.
                    String logoUri = IC_PROVIDER_PREFIX
                            + iconArtSource.getIconId().replaceAll("-", "_");
                    return logoUri.toLowerCase();
                }
                return "";
            case URL_ART_SOURCE:
                UrlArtSource urlArtSource = (UrlArtSource) artSource;
                // URL logos are returned unchanged, which may be null if the source has no URL.
                return urlArtSource.getUrl();
            default:
                return "";
        }
    }

    /**
     * Uses the logo's URL when set and its alt text otherwise; a missing logo gives an empty
     * string.
     */
    private String getProviderLogoResource(ProviderInfo providerInfo) {
        if (providerInfo.getProviderLogo() == null) {
            return "";
        }

        ArtInfo providerLogo = providerInfo.getProviderLogo();
        if (providerLogo.getUrl() != null) {
            return providerLogo.getUrl();
        } else {
            return providerLogo.getAltText();
        }
    }

    /**
     * The title goes to both the title and display-title keys, and the first sub-text goes to both
     * the artist and display-subtitle keys; the second sub-text becomes the album.
     */
    private void fillInfoMetaData(MediaMetadataCompat.Builder metadataBuilder, InfoText infoText) {
        metadataBuilder.putText(MediaMetadataCompat.METADATA_KEY_TITLE, infoText.getTitle());
        metadataBuilder.putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, infoText.getTitle());
        metadataBuilder.putText(MediaMetadataCompat.METADATA_KEY_ARTIST, infoText.getSubText1());
        metadataBuilder.putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, infoText.getSubText1());
        metadataBuilder.putText(MediaMetadataCompat.METADATA_KEY_ALBUM, infoText.getSubText2());
    }
}
