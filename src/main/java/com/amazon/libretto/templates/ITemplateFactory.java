package com.amazon.libretto.templates;

import android.content.Context;

import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Template;
import com.amazon.libretto.controllers.BaseNowPlayingController;
import com.amazon.libretto.controllers.ICustomAnimatorForController;
import com.amazon.libretto.controllers.VideoController;

import java.util.Map;

/**
 * Factory to build NowPlaying Template views, attach controllers, and return the final Template
 */
public interface ITemplateFactory {
     /**
     * Create Template.
     * @param template The template to use to create the NowPlaying Template.
     * @param mediaPlayerTrackInfo - data extracted from mediaplayer.
     * @param context
     * @param controllerMap - map of controllers to attach to template or null if not applicable
     * @param videoController
     * @return
     */

    NowPlayingTemplate createTemplate(Template template, MediaPlayerTrackInfo mediaPlayerTrackInfo,
                                      final Context context, final Map<ICustomAnimatorForController.ControllerType, BaseNowPlayingController> controllerMap, VideoController videoController);

    /**
     * Create Template.
     * @param template The template to use to create the NowPlaying Template.
     * @param playerInfo - media content object containing display data.
     * @param context
     * @return
     */
    NowPlayingTemplate createTemplate(Template template, PlayerInfoDirective playerInfo,
                                      Context context);

    /**
     * Create empty template.
     * @param context
     * @return
     */
    NowPlayingTemplate createEmptyTemplate(Context context);

}
