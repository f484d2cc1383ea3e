package com.amazon.libretto.templates;

import android.view.View;

import com.amazon.libretto.controllers.NowPlayingBackgroundController;

/**
 * An interface for templates.
 */
public interface NowPlayingTemplate extends INowPlayingAnimations {

    /**
     * @return The controller that animates the background image.
     */
    NowPlayingBackgroundController getBackgroundController();

    /**
     * @return The parent view of the template which contains all the elements necessary to be
     *              displayed.
     */
    View getView();

    /**
     * Called when the activity containing the NP template is paused.
     */
    void onTemplatePause();

    /**
     * Called when the activity containing the NP template is resumed.
     */
    void onTemplateResume();

}
