/*
 * Builds a music-alarm template from a player-info directive by copying the directive's media id,
 * info text and provider name into a Bundle, then passing that bundle and the shared image
 * downloader to the template's constructor. getBundle fills the bundle through small setters that
 * route strings through NowPlayingTemplateFactory.putString, so a null value is logged and left
 * out rather than stored. The track-info overload always returns null, and so does the directive
 * overload for a non-alarm template or one whose directive carries a playback source.
 */
package com.amazon.libretto.templates;

import android.content.Context;
import android.os.Bundle;

import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.InfoText;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.MusicAlarmTemplate;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Template;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.controllers.BaseNowPlayingController;
import com.amazon.libretto.controllers.ICustomAnimatorForController;
import com.amazon.libretto.controllers.VideoController;

import java.util.Map;

public class MusicAlarmTemplateFactory implements ITemplateFactory {
    private static final String TAG = LogUtil.forClass(MusicAlarmTemplateFactory.class);
    /**
     * The same downloader instance is handed to every template this factory creates, including
     * empty ones.
     */
    private final ImageDownloader mImageDownloader;

    MusicAlarmTemplateFactory(ImageDownloader imageDownloader) {
        mImageDownloader = imageDownloader;
    }

    @Override
    public MusicAlarmDeviceTemplate createTemplate(final Template template, final PlayerInfoDirective playerInfo, final Context context) {
        // Any other Template subclass falls through to the null return.
        if (template instanceof MusicAlarmTemplate) {
            final Bundle bundle = getBundle(playerInfo);
            // The music alarm template is ignored if there is a playback source.
            if (playerInfo.getPlaybackSource() == null) {
                return new MusicAlarmDeviceTemplate(context, bundle, mImageDownloader);
            }
        }
        // The caller in NowPlayingTemplateFactory.fromPlayerInfo returns this null unchanged
        // rather than swapping in an empty card.
        return null;
    }

    @Override
    public MusicAlarmDeviceTemplate createEmptyTemplate(Context context) {
        // With an empty bundle, every text, id and provider key is absent, so the template sees no
        // track details; getDefaultMusicAlarmTemplate relies on this.
        return new MusicAlarmDeviceTemplate(context, new Bundle(), mImageDownloader);
    }

    @Override
    public NowPlayingTemplate createTemplate(final Template template, final MediaPlayerTrackInfo mediaPlayerTrackInfo, final Context context, final Map<ICustomAnimatorForController.ControllerType, BaseNowPlayingController> controllers, final VideoController videoController) {
        // A MUSIC_ALARM type reaching fromMediaPlayerTrackInfo therefore yields null.
        return null;
    }

    Bundle getBundle(final PlayerInfoDirective directive) {
        final Bundle bundle = new Bundle();
        setMediaId(directive, bundle);
        setTrackDetailsText(directive.getInfoText(), bundle);
        // The URL is always null here, so putString logs "Background image url is null" and no
        // hero image key is ever written by this path.
        setBackgroundImage(null, bundle);
        // The provider is optional; without one the provider-name key is simply absent and nothing
        // is logged.
        if (directive.getProvider() != null) {
            setProviderName(directive.getProvider().getProviderName(), bundle);
        }

        return bundle;
    }

    private void setMediaId(final PlayerInfoDirective directive, final Bundle bundle) {
        NowPlayingTemplateFactory.putString(bundle, MediaTemplateConstants.EXTRA_MEDIA_ID, directive.getMediaId(), "mediaId is null");
    }
    private void setBackgroundImage(final String backgroundImage, final Bundle bundle) {
        NowPlayingTemplateFactory.putString(bundle, MediaTemplateConstants.EXTRA_HERO_IMAGE_URL, backgroundImage, "Background image url is null");
    }
    private void setProviderName(final String providerName, final Bundle bundle) {
        NowPlayingTemplateFactory.putString(bundle, MediaTemplateConstants.EXTRA_PROVIDER_NAME, providerName, "Provider name is null");
    }
    private void setTrackDetailsText(final InfoText infoText, final Bundle bundle) {
        // A null InfoText is logged once, and none of the three text keys or the multiline flag
        // are written.
        if (infoText == null) {
            NowPlayingTemplateFactory.logUnexpectedPayloadValue("InfoText is null");
            return;
        }
        NowPlayingTemplateFactory.putString(bundle, MediaTemplateConstants.EXTRA_MAIN_TEXT, infoText.getTitle(), "InfoText title is null");
        NowPlayingTemplateFactory.putString(bundle, MediaTemplateConstants.EXTRA_SUB_TEXT_1, infoText.getSubText1(), "InfoText subText1 is null");
        NowPlayingTemplateFactory.putString(bundle, MediaTemplateConstants.EXTRA_SUB_TEXT_2, infoText.getSubText2(), "InfoText subText2 is null");
        // Written directly rather than through putString because a primitive boolean cannot be
        // null.
        bundle.putBoolean(MediaTemplateConstants.EXTRA_MAIN_TEXT_MULTILINE, infoText.isMultiLineModeEnabled());
    }
}
