/*
 * Picks and builds the now-playing template for incoming player metadata by looking up a
 * per-template-type factory in a map filled once in the constructor. Both entry points first
 * validate the directive (for track info, the one last parsed by PlayerInfoBlobParser), then
 * dispatch on its template type. Missing metadata or an unmapped type falls back to an empty
 * main-art card. The video controller reaches sub-factories only if setVideoController was called
 * first; otherwise they receive null. The static putString and logUnexpectedPayloadValue helpers
 * are shared with the sub-factories so null payload fields are logged and skipped.
 */
package com.amazon.libretto.templates;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Template;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TemplateType;
import com.amazon.android.lyrics.metrics.ILyricsMetricsReporter;
import com.amazon.libretto.common.BackgroundUrlGenerator;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.common.PlayerInfoBlobParser;
import com.amazon.libretto.controllers.BaseNowPlayingController;
import com.amazon.libretto.controllers.ICustomAnimatorForController;
import com.amazon.libretto.controllers.VideoController;

import java.util.HashMap;
import java.util.Map;

public class NowPlayingTemplateFactory {
    private static final String TAG = LogUtil.forClass(NowPlayingTemplateFactory.class);
    /**
     * Holds four entries; emptyCard needs MAIN_ART and getDefaultMusicAlarmTemplate needs
     * MUSIC_ALARM to be present.
     */
    private Map<TemplateType, ITemplateFactory> mTemplateFactories;
    /**
     * Null until setVideoController runs; passed through as-is on each track-info dispatch.
     */
    private VideoController mVideoController;

    public NowPlayingTemplateFactory(ILyricsMetricsReporter lyricsMetricsReporter,
            BackgroundUrlGenerator backgroundUrlGenerator, ImageDownloader imageDownloader) {
        mTemplateFactories = new HashMap<TemplateType, ITemplateFactory>();
        mTemplateFactories.put(TemplateType.MAIN_ART, new MainArtTemplateFactory(lyricsMetricsReporter, imageDownloader));
        mTemplateFactories.put(TemplateType.MUSIC_ALARM, new MusicAlarmTemplateFactory(imageDownloader));
        mTemplateFactories.put(TemplateType.STANDARD_CARD, new StandardTemplateFactory(imageDownloader));
        mTemplateFactories.put(TemplateType.WEATHER_CARD, new WeatherTemplateFactory());

    }

    public NowPlayingTemplate fromPlayerInfo(PlayerInfoDirective playerInfo, Context context) {
        // A null directive, template or template type produces an empty card here instead of a
        // failure on getTemplateType below.
        if (isMetaDataNull(playerInfo)) {
            return emptyCard(context);
        }
        final Template template = playerInfo.getTemplate();
        final TemplateType templateType = template.getTemplateType();
        Log.i(TAG, "Received template type " + templateType.toString());
        if (mTemplateFactories.containsKey(templateType)) {
            // The sub-factory's result is returned as-is and may be null, for example a music
            // alarm whose directive has a playback source.
            return mTemplateFactories.get(templateType).createTemplate(template, playerInfo, context);
        }
        Log.wtf(TAG, "Received unexpected template type " + templateType.toString());
        return emptyCard(context);
    }

    public NowPlayingTemplate fromMediaPlayerTrackInfo(MediaPlayerTrackInfo mediaPlayerTrackInfo,
            Context context, Map<ICustomAnimatorForController.ControllerType, BaseNowPlayingController> controllers) {
        // Fails if either the track info is null or the last parsed directive lacks a template or
        // template type.
        if(isMetaDataNull(mediaPlayerTrackInfo)) {
            return emptyCard(context);
        }
        final PlayerInfoDirective playerInfo =
                PlayerInfoBlobParser.getLastParsedPlayerInfo();
        if (playerInfo == null) {
            Log.wtf(TAG, "PlayerInfoDirective for mediaPlayerTrack is null");
            return emptyCard(context);
        }

        final Template template = playerInfo.getTemplate();
        final TemplateType templateType = template.getTemplateType();
        Log.d(TAG, "Received template type " + templateType.toString());
        if (mTemplateFactories.containsKey(templateType)) {
            // Unlike the directive path, this path also forwards the controller map and the
            // current video controller.
            return mTemplateFactories.get(templateType).createTemplate(template, mediaPlayerTrackInfo, context, controllers, mVideoController);
        }
        Log.wtf(TAG, "Received unexpected template type " + templateType.toString());
        return emptyCard(context);
    }

    private boolean isMetaDataNull(final PlayerInfoDirective playerInfo) {
        if (playerInfo == null) {
            Log.wtf(TAG, "PlayerInfoDirective is null");
            return true;
        }
        final Template template = playerInfo.getTemplate();
        if (template == null || template.getTemplateType() == null) {
            // The payload is passed through LogUtil.redact before it is logged.
            Log.wtf(TAG, "Player template incorrect. Cannot render null template or template type: " + LogUtil.redact(playerInfo.getPayload()));
            return true;
        }
        return false;
    }

    private boolean isMetaDataNull(final MediaPlayerTrackInfo mediaPlayerTrackInfo) {
        if (mediaPlayerTrackInfo == null) {
            Log.wtf(TAG, "MediaPlayerTrackInfo is null");
            return true;
        }
        // Track info carries no template of its own, so validity is judged on the last parsed
        // directive.
        return isMetaDataNull(PlayerInfoBlobParser.getLastParsedPlayerInfo());
    }

    /**
     * On a null value, the error text is logged and the key stays absent, so readers of the bundle
     * fall back to their own defaults.
     */
    static void putString(final Bundle bundle, final String key, final String value, final String error) {
        if (value == null) {
            logUnexpectedPayloadValue(error);
            return;
        }
        bundle.putString(key, value);
    }

    static void logUnexpectedPayloadValue(final String errorMessage) {
        Log.e(TAG, errorMessage);
    }

    private NowPlayingTemplate emptyCard(final Context context) {
        // The fallback card always comes from the MAIN_ART factory, whatever type was requested.
        return mTemplateFactories.get(TemplateType.MAIN_ART).createEmptyTemplate(context);
    }

    public NowPlayingTemplate getDefaultMusicAlarmTemplate(final Context context) {
        // Built from an empty bundle, so the alarm template shows no track details.
        return mTemplateFactories.get(TemplateType.MUSIC_ALARM).createEmptyTemplate(context);
    }

    public void setVideoController(final VideoController videoController) {
        this.mVideoController = videoController;
    }
}
