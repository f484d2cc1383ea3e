/*
 * Defines the bundle extra keys the media now-playing code reads. Most keys are namespaced by
 * MediaTemplate's fully qualified class name.
 */
package com.amazon.libretto.templates;

import com.amazon.libretto.controllers.NowPlayingBackgroundController;

public final class MediaTemplateConstants {
    /**
     * Each key is the class name plus a suffix, for example MediaTemplate's full name followed by
     * .MEDIA_ID.
     */
    private static final String EXTRA_PREFIX = MediaTemplate.class.getName();
    public static final String EXTRA_MEDIA_ID = EXTRA_PREFIX + ".MEDIA_ID";
    /**
     * These two image URL keys are taken from NowPlayingBackgroundController, so the template and
     * that controller read the same bundle entries.
     */
    public static final String EXTRA_TRACK_IMAGE_URL = NowPlayingBackgroundController.EXTRA_TRACK_IMAGE_URL;
    public static final String EXTRA_MAIN_TEXT = EXTRA_PREFIX + ".MAIN_TEXT";
    public static final String EXTRA_MAIN_TEXT_MULTILINE = EXTRA_PREFIX + ".MAIN_TEXT_MULTILINE";
    public static final String EXTRA_SUB_TEXT_1 = EXTRA_PREFIX + ".SUB_TEXT_1";
    public static final String EXTRA_SUB_TEXT_2 = EXTRA_PREFIX + ".SUB_TEXT_2";
    public static final String EXTRA_PROVIDER_NAME = EXTRA_PREFIX + ".PROVIDER_NAME";
    public static final String EXTRA_PROVIDER_DISPLAY_NAME = EXTRA_PREFIX + ".PROVIDER_DISPLAY_NAME";
    public static final String EXTRA_PROVIDER_LOGO_RESOURCE = EXTRA_PREFIX + ".PROVIDER_LOGO_RESOURCE";
    public static final String EXTRA_PROVIDER_LOGO_ART_TYPE = EXTRA_PREFIX + ".PROVIDER_LOGO_ART_TYPE";
    public static final String EXTRA_LYRICS = EXTRA_PREFIX + ".LYRICS";
    public static final String EXTRA_HERO_IMAGE_URL = NowPlayingBackgroundController.EXTRA_HERO_IMAGE_URL;
}
